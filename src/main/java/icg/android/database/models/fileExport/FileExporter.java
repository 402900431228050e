/*
 * Receives the terminal configuration through injection and keeps it in a final field; the class
 * declares no other state or method.
 */
package icg.android.database.models.fileExport;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Exports data of the terminal to files.
 */
public class FileExporter {

    private final IConfiguration configuration;

    @Inject
    public FileExporter(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
