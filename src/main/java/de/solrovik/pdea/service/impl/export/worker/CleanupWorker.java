/*
 * Background job whose doWork runs no steps and returns success, mapping any Exception to failure.
 */
package de.solrovik.pdea.service.impl.export.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class CleanupWorker extends Worker {
	
	public CleanupWorker(@NonNull final Context context, @NonNull final WorkerParameters params) {
		super(context, params);
	}
	
	@Override
	public Result doWork() {
		try {
			
		
			return Result.success();
		} catch(Exception ex) {
			return Result.failure();
		}
	}
	
}
