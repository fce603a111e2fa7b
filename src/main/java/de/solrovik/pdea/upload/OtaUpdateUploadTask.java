/*
 * Runs one of three over-the-air update requests to an add-on module on a background thread and
 * reports an integer status to a listener on the main thread. The upload request reads a raw
 * resource fully into memory and posts it as a multipart body with its size in the query. The
 * confirm request starts the update, and the cancel request asks for cancellation. Success is
 * recognised by a marker line in the response. Codes are 0 uploaded, 1 started, 2 cancel sent, -1
 * read or I/O failure during upload, -2 host not resolvable, -3 upload failed, -4 start failed, -5
 * cancel failed. Static helpers compare a raw resource's embedded version with a given version
 * string.
 */
package de.solrovik.pdea.upload;

import android.content.Context;
import android.os.AsyncTask;

import de.solrovik.pdea.App;
import de.solrovik.pdea.util.AppLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class OtaUpdateUploadTask extends AsyncTask<String, Integer, Integer> {
    public enum TaskType { TaskTypeUpdateUpload, TaskTypeUpdateConfirm, TaskTypeUpdateCancel }

    /** Setting that names the add-on module's address; the module's own unless set. */
    public static final String KEY_MODULE_URL = "preference.moduleURL";

    /**
     * Read on every request, so a changed setting applies to the next task without rebuilding
     * anything.
     */
    private static String moduleUrl() {
        return App.getInstance().getPreferenceStore().getSharedPreferences().getString(KEY_MODULE_URL, "http://192.168.123.1");
    }

    /**
     * Fixed at construction, so each task instance performs exactly one kind of request.
     */
    private final TaskType taskType;
    private OtaUploadListener listener = null;

    public OtaUpdateUploadTask(TaskType taskType, OtaUploadListener listener) {
        this.taskType = taskType;
        this.listener = listener;
    }

    /**
     * A leading X is dropped before parsing: "X105" gives 105 and "0042" gives 42. Any other
     * non-digit throws NumberFormatException.
     */
    public static int parseVersion(String version) {
        return Integer.parseInt(version.startsWith("X") ? version.substring(1) : version);
    }

    /**
     * path is a raw resource name. An unknown name gives identifier 0, and openRawResource then
     * throws a runtime NotFoundException, which the generic catch turns into -3.
     */
    private int uploadUpdate(String path) {
        try {
            Context ctx = App.getInstance().getApplicationContext();
            int fid = ctx.getResources().getIdentifier(path, "raw", ctx.getPackageName());
            InputStream inputStream = ctx.getResources().openRawResource(fid);

            // The stream's available count is taken as the whole resource size, and the same
            // number is sent as the s query value and used to size the buffer.
            final int fileSize = inputStream.available();
            String extraStr = "?s=" + fileSize;//s - size
            String urlString = (moduleUrl() + "/update/info").concat(extraStr);
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(urlString);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            String lineEnd = "\r\n";
            String twoHyphens = "--";
            String boundary = "---------------------------This is the boundary";

            byte[] binary = new byte[fileSize];
            // readFully needs exactly fileSize bytes and throws EOFException, mapped to -1, if the
            // stream ends sooner.
            new DataInputStream(inputStream).readFully(binary);

            // finish reading the inputStream
            inputStream.close();

            // The body is a single multipart part: the boundary line prefixed by two hyphens, the
            // part headers, a blank line, the raw bytes, and then the closing boundary, which ends
            // with two more hyphens.
            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"microcode\"" + lineEnd);
            dos.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
            dos.writeBytes(lineEnd);

            dos.write(binary);

            dos.writeBytes(lineEnd);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);


            dos.flush();
            dos.close();
            // The multipart body is assembled completely in memory before sending, so the resource
            // is held in memory more than once during the upload.
            InputStream in = new ByteArrayInputStream(baos.toByteArray());   //помещаем его в новый поток ввода для передачи запросом

            BasicHttpEntity formentity = new BasicHttpEntity();
            formentity.setContent(in);//устанавливаем поток с собранным копусом запроса в качестве тела запроса
            formentity.setContentLength(baos.toByteArray().length);
            httppost.addHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Buffering the entity makes it repeatable, so the client can resend the body if it
            // retries the request.
            BufferedHttpEntity entity = new BufferedHttpEntity(formentity);
            httppost.setEntity(entity);

            HttpResponse response = httpclient.execute(httppost);

            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            String line = null;
            // Stays -3 unless some response line contains the upload-success marker. The whole
            // response is read, so a marker on any line counts.
            int statusId = -3;
            while ((line = reader.readLine()) != null) {
                if(line.contains("__ota_update_status__=upload_success")) {
                    statusId = 0;
                }
            }
            reader.close();
            // Shuts down this request's own client; each call creates a fresh client.
            httpclient.getConnectionManager().shutdown();

            return statusId;
        } catch (UnknownHostException ex1) {
            AppLogger.logErrorTaggedWithException(OtaUpdateUploadTask.class.getSimpleName(),
                    "Error! Server is unreachable. Check you internet connection!", ex1);
            return -2;
        } catch (IOException ex) {
            AppLogger.logErrorTaggedWithException(OtaUpdateUploadTask.class.getSimpleName(),
                    "OTA update exists: File_NOT_FOUND", ex);
            return -1;
        } catch (Exception ex) {
            AppLogger.logErrorTaggedWithException(OtaUpdateUploadTask.class.getSimpleName(),
                    "Error! " + ex.toString(), ex);
        }
        // Reached only through the generic catch, since the try block returns on success.
        return -3;
    }

    private int confirmUpdate() {
        try {
            String url = moduleUrl() + "/update/start";
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            HttpResponse response = client.execute(post);

            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            String line = null;
            // Stays -4 unless a response line contains the update-started marker.
            int statusId = -4;
            while ((line = reader.readLine()) != null) {
                if(line.contains("__ota_update_status__=update_started")) {
                    statusId = 1;
                }
            }
            reader.close();
            client.getConnectionManager().shutdown();
            return statusId;

        } catch (UnknownHostException ex1) {
            AppLogger.logErrorTaggedWithException(OtaUpdateUploadTask.class.getSimpleName(),
                    "Error! Server is unreachable. Check you internet connection!", ex1);
            return -2;
        }catch (IOException ex) {
            AppLogger.logErrorTaggedWithException(OtaUpdateUploadTask.class.getSimpleName(), "Error! " + ex.toString(), ex);
        }

        return -4;
    }

    private int cancelUpdate() {
        try {
            String url = moduleUrl() + "/updatecancel";
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            HttpResponse response = client.execute(post);

            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            String line = null;
            // The response is read to the end but its content is ignored; any completed request
            // counts as a successful cancel and returns 2.
            while ((line = reader.readLine()) != null) {
            }

            reader.close();
            client.getConnectionManager().shutdown();
            return 2;
        } catch (UnknownHostException ex1) {
            AppLogger.logErrorTaggedWithException(OtaUpdateUploadTask.class.getSimpleName(),
                    "Error! Server is unreachable. Check you internet connection!", ex1);
            return -2;
        }catch (IOException ex) {
            AppLogger.logErrorTaggedWithException(OtaUpdateUploadTask.class.getSimpleName(), "Error! " + ex.toString(), ex);
        }

        return -5;
    }


    /**
     * Returns false for an empty version string, and also when reading the resource fails with an
     * IOException.
     */
    public static Boolean isResourceNewer(String path, String microVersion){
        Boolean isNewer = false;

        if (microVersion.length() == 0) {
            return isNewer;
        }
        byte[] versionBuff = new byte[4];

        Context ctx = App.getInstance().getApplicationContext();
        int fid = ctx.getResources().getIdentifier(path, "raw", ctx.getPackageName());
        try {
            InputStream inputStream = ctx.getResources().openRawResource(fid);

            // the version string is stored at offset 8
            inputStream.skip(8);

            inputStream.read(versionBuff, 0, 4);
            inputStream.close();

            // The four bytes are read as ASCII text: for example "0105" against a local "0104"
            // gives 105 > 104, so the resource is newer.
            String version = new String(versionBuff, 0, 4, Charset.forName("US-ASCII"));
            int versionNumInt = parseVersion(version);
            int localVersionNo = parseVersion(microVersion);

            // A resource version starting with X counts as newer whatever the numbers are.
            isNewer = localVersionNo < versionNumInt || version.startsWith("X");
        }
        catch (IOException e) {
            AppLogger.logErrorTaggedWithException(OtaUpdateUploadTask.class.getSimpleName(), "Error! " + e.toString(), e);
        }

        return isNewer;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int result;
        switch (taskType){
            case TaskTypeUpdateUpload:
                AppLogger.logDebugTagged(OtaUpdateUploadTask.class.getSimpleName(), "=== Starting OTA upload request ===");
                result = uploadUpdate(params[0]);
                break;
            case TaskTypeUpdateConfirm:
                AppLogger.logDebugTagged(OtaUpdateUploadTask.class.getSimpleName(), "=== Starting OTA update confirm request ===");
                result = confirmUpdate();
                break;
            case TaskTypeUpdateCancel:
                AppLogger.logDebugTagged(OtaUpdateUploadTask.class.getSimpleName(), "=== Starting OTA update cancellation request ===");
                result = cancelUpdate();
                break;
            default:
                throw new IllegalArgumentException("undefined task type: " + taskType);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread with the status from doInBackground, and the listener must be
        // non-null.
        super.onPostExecute(result);
        listener.onUploadFinished(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onUploadCancelled();
    }
}
