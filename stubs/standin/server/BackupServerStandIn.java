// Stand-in for the cloud backup server that com.bratavio.platform.backup.ServerClient posts to
// (rsvc/backupapi/... under LinkInfo's root). A small working replacement written from what
// ServerClient sends and reads: each request is a JSON object {deviceId, password, type, name,
// data} (data is the file in base64); each answer is a JSON object with status 1 (0 with
// errorCode and message when refused). Uploaded files are kept per device and type in the folder
// given at its start. Run it with start(folder, port) and point LinkInfo.PREF_SERVER_URL at getUrl().
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * A small HTTP server on this machine (127.0.0.1) that keeps the backup files it is sent and
 * hands them back. Its requests are the calls answered so far, each as the endpoint name
 * ("uploadFile", ...).
 */
public final class BackupServerStandIn extends StandInServer {

    private static final String PATH = "/rsvc/backupapi/";
    /** Refusal code when no backup of a type is held (the code's "file not found" case). */
    private static final int ERROR_FILE_NOT_FOUND = 110;

    private File folder;

    /**
     * Starts listening on 127.0.0.1 at the given port (0 picks a free one), keeping files under
     * folder.
     */
    public synchronized BackupServerStandIn start(File folder, int port) throws IOException {
        requireStopped();
        this.folder = folder;
        folder.mkdirs();
        start(port);
        return this;
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        if (!path.startsWith(PATH)) {
            respond(exchange, 404, null);
            return;
        }
        String endpoint = path.substring(PATH.length());
        int slash = endpoint.indexOf('/');
        if (slash > 0) {
            endpoint = endpoint.substring(0, slash);
        }
        record(endpoint);
        try {
            reply = handle(endpoint, new JSONObject(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        } catch (Exception e) {
            reply = refusal(1, "Invalid request: " + e.getMessage());
        }
        respond(exchange, 200, reply.toString().getBytes("UTF-8"));
    }

    private synchronized JSONObject handle(String endpoint, JSONObject request) throws Exception {
        long deviceId = request.optLong("deviceId", -1);
        if (endpoint.equals("getDeviceStatus")) {
            if (deviceId == -1) {
                deviceId = newDeviceId();
            }
            File dir = deviceDir(deviceId);
            dir.mkdirs();
            String[] files = dir.list();
            return ok().put("deviceId", deviceId).put("dataBackedUp", files != null && files.length > 0);
        }
        if (deviceId == -1) {
            return refusal(101, "Device not registered");
        }
        File dir = deviceDir(deviceId);
        int type = request.optInt("type", 0);
        if (endpoint.equals("uploadFile")) {
            byte[] data = Base64.getDecoder().decode(request.optString("data", ""));
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(typeFile(dir, type));
            try {
                out.write(data);
            } finally {
                out.close();
            }
            JSONArray items = new JSONArray();
            int records = countRecords(type, data);
            for (int i = 0; i < records; i++) {
                items.put(ok().put("id", i));
            }
            return ok().put("items", items);
        }
        if (endpoint.equals("downloadFile")) {
            File file = typeFile(dir, type);
            if (!file.isFile()) {
                return refusal(ERROR_FILE_NOT_FOUND, "File not found");
            }
            return ok().put("data", Base64.getEncoder().encodeToString(readAll(new FileInputStream(file))));
        }
        if (endpoint.equals("getFileTypes")) {
            JSONArray types = new JSONArray();
            for (int t = 1; t <= 6; t++) {
                File file = typeFile(dir, t);
                if (file.isFile()) {
                    byte[] data = readAll(new FileInputStream(file));
                    types.put(new JSONObject().put("id", t).put("count", countRecords(t, data))
                            .put("size", data.length));
                }
            }
            return ok().put("fileTypes", types);
        }
        if (endpoint.equals("getLastBackupDate")) {
            long last = 0;
            File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                last = Math.max(last, files[i].lastModified());
            }
            return ok().put("date", last == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date(last)));
        }
        if (endpoint.equals("deleteData")) {
            for (int t = 1; t <= 6; t++) {
                if (type == 0 || type == t) {
                    typeFile(dir, t).delete();
                }
            }
            return ok();
        }
        if (endpoint.equals("logout")) {
            return ok();
        }
        return refusal(1, "Unknown call " + endpoint);
    }

    /**
     * Records in a backup file, as the app writes them: vCards (contacts), one JSON line per event
     * (calendar), length-prefixed entries (messages: two-digit header length, header
     * "name;mode;recordLength;digestLength", digest, record); a media file is one record.
     */
    private static int countRecords(int type, byte[] data) throws IOException {
        String text = new String(data, "UTF-8");
        int count = 0;
        if (type == 1) {
            for (int at = text.indexOf("BEGIN:VCARD"); at >= 0; at = text.indexOf("BEGIN:VCARD", at + 1)) {
                count++;
            }
        } else if (type == 2) {
            for (String line : text.split("\n")) {
                if (line.trim().length() > 0) {
                    count++;
                }
            }
        } else if (type == 3) {
            int at = 0;
            while (at + 2 <= data.length) {
                int headerLength = Integer.parseInt(new String(data, at, 2, "UTF-8"));
                String[] header = new String(data, at + 2, headerLength, "UTF-8").split(";");
                at += 2 + headerLength + Integer.parseInt(header[3]) + Integer.parseInt(header[2]);
                count++;
            }
        } else {
            count = data.length > 0 ? 1 : 0;
        }
        return count;
    }

    private long newDeviceId() {
        long id = 1;
        while (deviceDir(id).exists()) {
            id++;
        }
        return id;
    }

    private File deviceDir(long deviceId) {
        return new File(folder, Long.toString(deviceId));
    }

    private static File typeFile(File dir, int type) {
        return new File(dir, type + ".dat");
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", 1);
    }

    private static JSONObject refusal(int errorCode, String message) {
        try {
            return new JSONObject().put("status", 0).put("errorCode", errorCode).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
