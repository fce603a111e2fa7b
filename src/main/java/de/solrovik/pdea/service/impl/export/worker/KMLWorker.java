/*
 * Background job that writes one stored recording as KML to the path in FILE_OUTPUT. The recording
 * is loaded by RECORDING_ID through the app's DAO and serialized by KMLFormat into a UTF-8 writer.
 * The path is returned as output data, and any Throwable is logged and turned into failure.
 */
package de.solrovik.pdea.service.impl.export.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.solrovik.pdea.App;
import de.solrovik.pdea.service.impl.export.format.kml.KMLFormat;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.util.AppLogger;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class KMLWorker extends Worker {
	
	public KMLWorker(@NonNull final Context context, @NonNull final WorkerParameters params) {
		super(context, params);
	}
	
	@Override
	public Result doWork() {
		try {
			
			String filePath = getInputData().getString("FILE_OUTPUT");
			// A missing RECORDING_ID becomes -1 and is handed to load unchanged.
			Long recordingId = getInputData().getLong("RECORDING_ID", -1L);
			
			final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8"));
			
			KMLFormat format = new KMLFormat();
			Recording recording = App.getInstance().getRecordingDao().load(recordingId);
			format.serialize(writer, recording);
			
			Data.Builder result = new Data.Builder();
			// The output uses the same FILE_OUTPUT key as the input.
			result.putString("FILE_OUTPUT", filePath);
			return Result.success(result.build());
		} catch(Throwable th) {
			AppLogger.logErrorThrowable("Error applying blur", th);
			return Result.failure();
		}
	}
	
}
