/*
 * Each public method passes an endpoint name, a request bean and a response class to call, which
 * returns at once. call does the work on a shared daemon pool, either through download (only for
 * DownFileReq) or through post. It then maps the JSON answer into the response class and hands it
 * to the listener via the main looper. Any failure is delivered as a code 1 response instead of
 * being thrown. The host and common parameters come from ApiClient's shared config at send time,
 * and logout changes that same config.
 */
package com.work.api.open;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.http.network.task.ObjectMapperFactory;
import com.welteren.driver.model.UserApi;
import com.work.api.open.model.AddExpenseReq;
import com.work.api.open.model.AddLeaveReq;
import com.work.api.open.model.AddMaintenanceReq;
import com.work.api.open.model.AddWorkDetailReq;
import com.work.api.open.model.AppLoginReq;
import com.work.api.open.model.AppLoginResp;
import com.work.api.open.model.BaseResp;
import com.work.api.open.model.CountMsgReq;
import com.work.api.open.model.CountMsgResp;
import com.work.api.open.model.DownFileReq;
import com.work.api.open.model.DownFileResp;
import com.work.api.open.model.ExpenseByUserReq;
import com.work.api.open.model.ExpenseByUserResp;
import com.work.api.open.model.GetApprovalReq;
import com.work.api.open.model.GetApprovalResp;
import com.work.api.open.model.GetExpenseFromIdReq;
import com.work.api.open.model.GetExpenseFromIdResp;
import com.work.api.open.model.GetLatestAppResp;
import com.work.api.open.model.GetLeaveByUserReq;
import com.work.api.open.model.GetLeaveByUserResp;
import com.work.api.open.model.GetLeaveFromIdReq;
import com.work.api.open.model.GetLeaveFromIdResp;
import com.work.api.open.model.GetMaintenanceByCreatorReq;
import com.work.api.open.model.GetMaintenanceByCreatorResp;
import com.work.api.open.model.GetMaintenanceFromIdReq;
import com.work.api.open.model.GetMaintenanceFromIdResp;
import com.work.api.open.model.GetMessageFromIdReq;
import com.work.api.open.model.GetMessageFromIdResp;
import com.work.api.open.model.GetSchedulingFromIdReq;
import com.work.api.open.model.GetSchedulingFromIdResp;
import com.work.api.open.model.GetSchedulingsReq;
import com.work.api.open.model.GetSchedulingsResp;
import com.work.api.open.model.GetSmsCodeReq;
import com.work.api.open.model.GetSmsCodeResp;
import com.work.api.open.model.GrabSchedulingReq;
import com.work.api.open.model.ListBroadcastReq;
import com.work.api.open.model.ListBroadcastResp;
import com.work.api.open.model.ListByGroupSchIdReq;
import com.work.api.open.model.ListExpenseTypeReq;
import com.work.api.open.model.ListExpenseTypeResp;
import com.work.api.open.model.ListGrabReq;
import com.work.api.open.model.ListGrabResp;
import com.work.api.open.model.ListLeaveTypeResp;
import com.work.api.open.model.ListManagerReq;
import com.work.api.open.model.ListManagerResp;
import com.work.api.open.model.ListMessageReq;
import com.work.api.open.model.ListMessageResp;
import com.work.api.open.model.ListOilCardReq;
import com.work.api.open.model.ListOilCardResp;
import com.work.api.open.model.ListVehicleReq;
import com.work.api.open.model.ListVehicleResp;
import com.work.api.open.model.ListWorkDetailReq;
import com.work.api.open.model.ListWorkDetailResp;
import com.work.api.open.model.ListWorkTimeResp;
import com.work.api.open.model.NoticeContactsReq;
import com.work.api.open.model.ProfileReq;
import com.work.api.open.model.ProfileResp;
import com.work.api.open.model.ReadMessageReq;
import com.work.api.open.model.StartSchedulingReq;
import com.work.api.open.model.UpdateSchedulingReq;
import com.work.api.open.model.UpdateSchedulingStatusReq;
import com.work.api.open.model.UpdateTokenResp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Each call is a POST of {"common": <the UserApi params>, "request": <the request bean>} to <host>api/<method name>,
// run off the main thread; the {code, message, data} answer reaches the listener on the main thread.
public class Cheoa {
    /**
     * The singleton holds no state of its own; everything shared is static or sits in ApiClient's
     * config.
     */
    private static final Cheoa SESSION = new Cheoa();
    /**
     * One mapper serves both directions: it writes request bodies and reads answers into response
     * classes.
     */
    private static final ObjectMapperFactory.JsonMapper MAPPER = ObjectMapperFactory.getObjectMapper();
    /**
     * A cached pool starts threads as needed, so requests run in parallel and listeners may fire
     * in a different order from the calls.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Cheoa");
        // Daemon threads do not keep the JVM alive while requests are pending.
        thread.setDaemon(true);
        return thread;
    });

    public static Cheoa getSession() {
        return SESSION;
    }

    public void appLogin(AppLoginReq request, OnResultDataListener listener) {
        call("appLogin", request, AppLoginResp.class, listener);
    }

    public void getSmsCode(GetSmsCodeReq request, OnResultDataListener listener) {
        call("getSmsCode", request, GetSmsCodeResp.class, listener);
    }

    /**
     * Endpoints without input still send an empty RequestWork under "request", and the listener
     * receives that same instance back.
     */
    public void getLatestApp(OnResultDataListener listener) {
        call("getLatestApp", new RequestWork(), GetLatestAppResp.class, listener);
    }

    public void countMsg(CountMsgReq request, OnResultDataListener listener) {
        call("countMsg", request, CountMsgResp.class, listener);
    }

    public void getSchedulings(GetSchedulingsReq request, OnResultDataListener listener) {
        call("getSchedulings", request, GetSchedulingsResp.class, listener);
    }

    public void profile(ProfileReq request, OnResultDataListener listener) {
        call("profile", request, ProfileResp.class, listener);
    }

    public void listBroadcast(ListBroadcastReq request, OnResultDataListener listener) {
        call("listBroadcast", request, ListBroadcastResp.class, listener);
    }

    public void listGrab(ListGrabReq request, OnResultDataListener listener) {
        call("listGrab", request, ListGrabResp.class, listener);
    }

    /**
     * The answer is read into ListGrabResp, the same class listGrab uses, so both results are
     * handled alike.
     */
    public void listByGroupSchId(ListByGroupSchIdReq request, OnResultDataListener listener) {
        call("listByGroupSchId", request, ListGrabResp.class, listener);
    }

    /**
     * Action endpoints decode into BaseResp rather than a class of their own.
     */
    public void grabScheduling(GrabSchedulingReq request, OnResultDataListener listener) {
        call("grabScheduling", request, BaseResp.class, listener);
    }

    public void updateSchedulingStatus(UpdateSchedulingStatusReq request, OnResultDataListener listener) {
        call("updateSchedulingStatus", request, BaseResp.class, listener);
    }

    public void startScheduling(StartSchedulingReq request, OnResultDataListener listener) {
        call("startScheduling", request, BaseResp.class, listener);
    }

    public void noticeContacts(NoticeContactsReq request, OnResultDataListener listener) {
        call("noticeContacts", request, BaseResp.class, listener);
    }

    public void getSchedulingFromId(GetSchedulingFromIdReq request, OnResultDataListener listener) {
        call("getSchedulingFromId", request, GetSchedulingFromIdResp.class, listener);
    }

    public void updateScheduling(UpdateSchedulingReq request, OnResultDataListener listener) {
        call("updateScheduling", request, BaseResp.class, listener);
    }

    public void updateToken(OnResultDataListener listener) {
        call("updateToken", new RequestWork(), UpdateTokenResp.class, listener);
    }

    public void listVehicle(ListVehicleReq request, OnResultDataListener listener) {
        call("listVehicle", request, ListVehicleResp.class, listener);
    }

    public void listManager(ListManagerReq request, OnResultDataListener listener) {
        call("listManager", request, ListManagerResp.class, listener);
    }

    public void getExpenseByUser(ExpenseByUserReq request, OnResultDataListener listener) {
        call("getExpenseByUser", request, ExpenseByUserResp.class, listener);
    }

    public void getExpenseFromId(GetExpenseFromIdReq request, OnResultDataListener listener) {
        call("getExpenseFromId", request, GetExpenseFromIdResp.class, listener);
    }

    public void listExpenseType(ListExpenseTypeReq request, OnResultDataListener listener) {
        call("listExpenseType", request, ListExpenseTypeResp.class, listener);
    }

    public void addExpense(AddExpenseReq request, OnResultDataListener listener) {
        call("addExpense", request, BaseResp.class, listener);
    }

    public void getApproval(GetApprovalReq request, OnResultDataListener listener) {
        call("getApproval", request, GetApprovalResp.class, listener);
    }

    public void getLeaveByUser(GetLeaveByUserReq request, OnResultDataListener listener) {
        call("getLeaveByUser", request, GetLeaveByUserResp.class, listener);
    }

    public void getLeaveFromId(GetLeaveFromIdReq request, OnResultDataListener listener) {
        call("getLeaveFromId", request, GetLeaveFromIdResp.class, listener);
    }

    public void listLeaveType(OnResultDataListener listener) {
        call("listLeaveType", new RequestWork(), ListLeaveTypeResp.class, listener);
    }

    public void addLeave(AddLeaveReq request, OnResultDataListener listener) {
        call("addLeave", request, BaseResp.class, listener);
    }

    public void getMaintenanceByCreator(GetMaintenanceByCreatorReq request, OnResultDataListener listener) {
        call("getMaintenanceByCreator", request, GetMaintenanceByCreatorResp.class, listener);
    }

    public void getMaintenanceFromId(GetMaintenanceFromIdReq request, OnResultDataListener listener) {
        call("getMaintenanceFromId", request, GetMaintenanceFromIdResp.class, listener);
    }

    public void addMaintenance(AddMaintenanceReq request, OnResultDataListener listener) {
        call("addMaintenance", request, BaseResp.class, listener);
    }

    public void listWorkTime(OnResultDataListener listener) {
        call("listWorkTime", new RequestWork(), ListWorkTimeResp.class, listener);
    }

    public void listWorkDetail(ListWorkDetailReq request, OnResultDataListener listener) {
        call("listWorkDetail", request, ListWorkDetailResp.class, listener);
    }

    public void addWorkDetail(AddWorkDetailReq request, OnResultDataListener listener) {
        call("addWorkDetail", request, BaseResp.class, listener);
    }

    public void listOilCard(ListOilCardReq request, OnResultDataListener listener) {
        call("listOilCard", request, ListOilCardResp.class, listener);
    }

    public void listMessage(ListMessageReq request, OnResultDataListener listener) {
        call("listMessage", request, ListMessageResp.class, listener);
    }

    /**
     * The extras travel on the response through setPositionParams, so the listener gets the
     * caller's values back with the result.
     */
    public void readMessages(ReadMessageReq request, OnResultDataListener listener, Object... extras) {
        call("readMessages", request, BaseResp.class, listener, extras);
    }

    public void getMessageFromId(GetMessageFromIdReq request, OnResultDataListener listener) {
        call("getMessageFromId", request, GetMessageFromIdResp.class, listener);
    }

    /**
     * Nothing is posted to the server here: call routes DownFileReq to download, which saves the
     * file and reports its path.
     */
    public void downFile(DownFileReq request, OnResultDataListener listener) {
        call("downFile", request, DownFileResp.class, listener);
    }

    /**
     * Only clears the token on the shared params and sends no request. The config's param object
     * must be a UserApi, or the cast throws.
     */
    public void logout() {
        ((UserApi) ApiClient.getApiConfig().getParamObj()).setToken(null);
    }

    /**
     * Returns before any network work. The request is serialised later on a pool thread, so it
     * should not be changed until the listener fires.
     */
    private void call(String method, RequestWork request, Class<? extends ResponseWork> type, OnResultDataListener listener, Object... extras) {
        EXECUTOR.execute(() -> {
            ResponseWork response;
            try {
                // The request's type, not the method name, chooses the path: a DownFileReq passed
                // here always downloads.
                JsonNode answer = request instanceof DownFileReq ? download((DownFileReq) request) : post(method, request);
                // A failure while mapping into the response class falls into the catch below, just
                // like a network error.
                response = MAPPER.treeToValue(answer, type);
            } catch (Exception e) {
                // A missing exception message falls back to toString; for example, an
                // UnknownHostException without a message gives "Network error:
                // java.net.UnknownHostException".
                String message = "Network error: " + (e.getMessage() != null ? e.getMessage() : e.toString());
                // The failure answer is built as JSON with code 1 and converted through the same
                // mapper, so every response class gets the same error shape.
                response = MAPPER.convertValue(MAPPER.createObjectNode().put("code", 1).put("message", message), type);
            }
            // Runs on both the success and the failure path, so the extras always reach the
            // listener.
            response.setPositionParams(extras);
            // The lambda needs an effectively final copy, because response is assigned in two
            // branches.
            ResponseWork result = response;
            // Posting to the main looper lets listeners touch views directly.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    listener.onResult(request, result);
                } catch (Exception e) {
                    // Any exception from onResult is rethrown as a RuntimeException on the main
                    // thread rather than swallowed.
                    throw new RuntimeException(e);
                }
            });
        });
    }

    private JsonNode post(String method, RequestWork request) throws IOException {
        ApiConfig config = ApiClient.getApiConfig();
        // The host is joined to "api/" with no separator, so it must end with "/"; for example,
        // "<host>/" gives "<host>/api/profile".
        HttpURLConnection connection = (HttpURLConnection) new URL(config.getHost() + "api/" + method).openConnection();
        try {
            // Timeouts are in milliseconds: 15 s to connect and 30 s for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            ObjectNode body = MAPPER.createObjectNode();
            // putPOJO leaves serialisation to writeValue, so the shared params are written as they
            // stand at that moment.
            body.putPOJO("common", config.getParamObj());
            body.putPOJO("request", request);
            MAPPER.writeValue(connection.getOutputStream(), body);
            // getInputStream throws IOException for a status of 400 or more, and call turns that
            // into a code 1 response. A successful body must be JSON.
            return MAPPER.readTree(connection.getInputStream());
        } finally {
            // Runs even when writing or reading throws, so the connection is always released.
            connection.disconnect();
        }
    }

    private JsonNode download(DownFileReq request) throws IOException {
        // The file is saved as fileName inside dirFile.
        File file = new File(request.getDirFile(), request.getFileName());
        // Creates missing parent directories first. If they cannot be made, FileOutputStream
        // throws below and call reports a code 1 response.
        file.getParentFile().mkdirs();
        // try-with-resources closes both streams even when the copy fails.
        try (InputStream in = new URL(request.getDownloadUrl()).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks and stops when read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // The made-up answer carries code 0 and the absolute path under saveFilePath, and is
        // mapped into DownFileResp like a server reply.
        return MAPPER.createObjectNode().put("code", 0).put("saveFilePath", file.getAbsolutePath());
    }
}
