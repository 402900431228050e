package es.lorlavan.paysys.logger;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File log of the payment library. Until {@link #activateFileLogs(Context)} is called the
 * lines written are dropped; after it they are appended, with their time, to a daily file in
 * the application's own files directory. Files older than {@link #DAYS_KEPT} days are removed
 * when the logs are activated.
 */
public class Logger {

	private static final String LOG_DIRECTORY = "paysys_logs";
	private static final String LOG_FILE_PREFIX = "paysys_";
	private static final String LOG_FILE_EXTENSION = ".log";
	/** BIN list of the offline black list: one "bin;maximum amount" line each, kept beside the logs. */
	private static final String OFFLINE_BIN_LIST_FILE = "offline_bins.txt";
	private static final int DAYS_KEPT = 7;

	private static File logDirectory = null;

	private Logger() {
	}

	public static synchronized void activateFileLogs(Context context) {
		File directory = new File(context.getApplicationContext().getFilesDir(), LOG_DIRECTORY);
		if (!directory.exists() && !directory.mkdirs()) {
			android.util.Log.w("Logger", "No se ha podido crear el directorio de logs: " + directory.getAbsolutePath());
			return;
		}
		logDirectory = directory;
		deleteOldFiles(directory);
	}

	public static synchronized void writeToFile(String text) {
		if (logDirectory == null)
			return;
		Date now = new Date();
		String fileName = LOG_FILE_PREFIX + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + LOG_FILE_EXTENSION;
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
		try (PrintWriter writer = new PrintWriter(new FileWriter(new File(logDirectory, fileName), true))) {
			writer.println(time + " " + text);
		} catch (IOException e) {
			android.util.Log.w("Logger", "No se ha podido escribir en el log: " + e.getMessage());
		}
	}

	/**
	 * Looks the card's BIN up in the offline black list: a BIN that starts with a listed one is
	 * refused offline when the amount is above that line's maximum. Without a list every BIN is
	 * accepted; an unreadable list refuses, as the offline operation cannot be checked.
	 */
	public static synchronized boolean canAcceptBinOfflineByAmount(String bin, double amount) {
		if (logDirectory == null || bin == null)
			return true;
		File list = new File(logDirectory, OFFLINE_BIN_LIST_FILE);
		if (!list.exists())
			return true;
		try (BufferedReader reader = new BufferedReader(new FileReader(list))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.trim().split(";");
				if (fields.length < 2 || fields[0].isEmpty())
					continue;
				if (bin.startsWith(fields[0].trim()) && amount > Double.parseDouble(fields[1].trim().replace(',', '.')))
					return false;
			}
			return true;
		} catch (IOException | NumberFormatException e) {
			writeToFile("No se ha podido leer la lista de BIN offline: " + e.getMessage());
			return false;
		}
	}

	private static void deleteOldFiles(File directory) {
		File[] files = directory.listFiles();
		if (files == null)
			return;
		long limit = System.currentTimeMillis() - DAYS_KEPT * 24L * 60L * 60L * 1000L;
		for (File file : files) {
			if (file.getName().startsWith(LOG_FILE_PREFIX) && file.lastModified() < limit && !file.delete())
				android.util.Log.w("Logger", "No se ha podido borrar el log: " + file.getName());
		}
	}
}
