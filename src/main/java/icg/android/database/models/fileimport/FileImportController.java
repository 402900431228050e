/*
 * Receives an external product builder and a file system service through injection and holds each
 * in a final field. The class declares no methods of its own, so here both are only stored.
 */
package icg.android.database.models.fileimport;

import icg.android.database.models.product.ExternalProductBuilder;
import icg.android.database.services.filesystem.FileSystemService;

import javax.inject.Inject;

/**
 * Imports products from files of the file system.
 */
public class FileImportController {

    private final ExternalProductBuilder externalProductBuilder;
    private final FileSystemService fileSystemService;

    @Inject
    public FileImportController(ExternalProductBuilder externalProductBuilder, FileSystemService fileSystemService) {
        this.externalProductBuilder = externalProductBuilder;
        this.fileSystemService = fileSystemService;
    }
}
