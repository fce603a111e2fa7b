/*
 * Exports one track in the TPA format as gzip. The track loaded by TRACK_ID is serialized into
 * FILE_OUTPUT plus "_temp", which is compressed into FILE_OUTPUT and then deleted, and the path is
 * returned as output data. The constructor has the app's track importer inject into the worker,
 * and any Throwable is logged and reported as failure.
 */
package de.solrovik.pdea.service.impl.export.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.solrovik.pdea.App;
import de.solrovik.pdea.service.impl.export.format.tpa.TPAFormat;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.util.AppLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;

public class TPATrackWorker extends Worker {
	
	public TPATrackWorker(@NonNull final Context context, @NonNull final WorkerParameters params) {
		super(context, params);
		App.getInstance().getTrackImporter().inject(this);
	}
	
	@Override
	public Result doWork() {
		try {
			
			String filePath = getInputData().getString("FILE_OUTPUT");
			// A missing TRACK_ID becomes -1 and is passed to load unchanged.
			Long trackId = getInputData().getLong("TRACK_ID", -1L);
			
			final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath+"_temp"), "UTF-8"));
			
			TPAFormat format = new TPAFormat();
			
			final Track track = App.getInstance().getTrackDao().load(trackId);
			format.serialize(writer, track);
			
			try (FileInputStream in = new FileInputStream(filePath+"_temp");
					FileOutputStream fileOut = new FileOutputStream(filePath);
					GZIPOutputStream out = new GZIPOutputStream(fileOut)) {
				
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of file, which ends the copy.
				while ((len = in.read(buf)) > 0){
					out.write(buf, 0, len);
				}
				
				in.close();
				out.close();
			}
			// The temp file is deleted only after the streams are closed and the gzip trailer is
			// written.
			new File(filePath+"_temp").delete();
			
			Data.Builder result = new Data.Builder();
			result.putString("FILE_OUTPUT", filePath);
			return Result.success(result.build());
		} catch(Throwable th) {
			AppLogger.logErrorThrowable("Error applying tpatrack", th);
			return Result.failure();
		}
	}
	
	
}
