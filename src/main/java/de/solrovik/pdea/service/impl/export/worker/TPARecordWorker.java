/*
 * Exports one recording in the TPA format. The recording loaded by RECORDING_ID is serialized into
 * FILE_OUTPUT plus "_temp", which is then either gzipped into FILE_OUTPUT or, with WITH_VIDEO set,
 * stored in an uncompressed zip after the recording's video files. outputPath and tempPath are set
 * by doWork and read by addFile, which reports copy progress through progressListener and deletes
 * both files when the work is stopped.
 */
package de.solrovik.pdea.service.impl.export.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.solrovik.pdea.App;
import de.solrovik.pdea.export.ExportManager;
import de.solrovik.pdea.service.impl.export.format.tpa.TPAFormat;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.VideoTimestamp;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.common.media.VideoFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TPARecordWorker extends Worker {
	
	/**
	 * Not assigned in this class; addFile calls it on each chunk, so it must be set before doWork
	 * runs.
	 */
	ExportManager progressListener;
	private String outputPath;
	private String tempPath;
	
	
	public TPARecordWorker(@NonNull final Context context, @NonNull final WorkerParameters params) {
		super(context, params);
		App.getInstance().getTrackImporter().inject(this);
	}
	
	/**
	 * Copies one file into a new zip entry using 2048-byte reads, so buffer must hold at least
	 * 2048 bytes. Progress restarts at 0 of 100, then reports cumulative bytes against the file
	 * size; e.g. a 5000-byte file typically reports 2048, 4096, then 5000.
	 */
	private void addFile(String sourceToAdd, String filenameInJar, ZipOutputStream target, final byte[] buffer) throws IOException {
		FileInputStream fileInputStream = new FileInputStream(sourceToAdd);
		try {
		long totalSize = fileInputStream.getChannel().size();
		progressListener.publishProgress(0, 100);
		final BufferedInputStream in = new BufferedInputStream(fileInputStream, 2048);
		
		//add a new file to the zip
		target.putNextEntry(new ZipEntry(filenameInJar));
		
		long result = 0;
		int count;
		
		while ((count = in.read(buffer, 0, 2048)) != -1) {
			
			// stop when the work was cancelled
			if(isStopped()){
				// On cancellation the partial output and the temp record are deleted and progress
				// is reset; the method then returns normally instead of throwing.
				try {
					in.close();
					new File(outputPath).delete();
					new File(tempPath).delete();
				} catch(Exception ex){
					AppLogger.logException(ex);
				}
				
				this.progressListener.publishProgress(0, 100);
				AppLogger.logDebug("addFile: " + sourceToAdd + " is stopped");
				return;
			}
			
			//write all bytes from source into this new file
			target.write(buffer, 0, count);
			result += count;
			
			this.progressListener.publishProgress(result, totalSize);
		}
		
		//close stream
		in.close();
		} finally {
			fileInputStream.close();
		}
	}
	
	/**
	 * Gzips file_name plus "_temp" into file_name, closing input before output, and deletes the
	 * temp file only when copying and closing succeeded.
	 */
	private void gzipFile(String file_name) throws IOException {
		FileInputStream in = new FileInputStream(file_name + "_temp");
		GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(file_name));
		try {
		
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		
		} finally {
			try {
				in.close();
			} finally {
				out.close();
			}
		}
		new File(file_name + "_temp").delete();
	}

	@Override
	public Result doWork() {
		
		AppLogger.logDebug("doWork");
		try {
			
			outputPath = getInputData().getString("FILE_OUTPUT");
			Long recordingId = getInputData().getLong("RECORDING_ID", -1L);
			boolean withVideo = getInputData().getBoolean("WITH_VIDEO", false);
			
			this.tempPath = outputPath + "_temp";
			
			final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempPath), "UTF-8"));
			
			TPAFormat format = new TPAFormat();
			
			final Recording recording = App.getInstance().getRecordingDao().load(recordingId);
			format.serialize(writer, recording);
			
			if(withVideo == false)
				gzipFile(outputPath);
			else{
				
				String zipFile = tempPath;
				
				ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(outputPath)));
				try {
				
				zos.setLevel(Deflater.NO_COMPRESSION);
				
				final byte[] buffer = new byte[2048];
				
				for(VideoTimestamp vts : recording.getVideoTimestampList()) {
					String videoPath = VideoFileUtils.findVideoPath(vts.getName());
					String fileName = videoPath.substring(videoPath.lastIndexOf('/') + 1);
					addFile(videoPath, fileName, zos, buffer);
				}
				
				// The record entry drops the five-character "_temp" suffix, e.g.
				// /exports/run.tparecord_temp becomes the entry run.tparecord.
				String fileName = zipFile.substring(zipFile.lastIndexOf('/') + 1);
				String tparecordName = fileName.substring(0, fileName.length()-5);
				addFile(zipFile, tparecordName, zos, buffer);
				// The temp record is removed only after it has been copied into the zip.
				new File(tempPath).delete();
				} finally {
					zos.close();
				}
				
			}
			
			Data.Builder result = new Data.Builder();
			result.putString("FILE_OUTPUT", outputPath);
			return Result.success(result.build());
		} catch(Throwable th) {
			AppLogger.logErrorThrowable("Error applying tparecord", th);
			return Result.failure();
		}
	}
	
}
