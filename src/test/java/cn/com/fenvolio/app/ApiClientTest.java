/*
 * Checks how ApiClient and PostApiClient turn HTTP answers into success or failure. A local
 * HttpServer answers each request with the next queued text and records the decrypted request
 * code. Each test queues answers, sends one GET_FUNC_RIGHT request through the request helper, and
 * checks the returned code, message or result, the toast shown and the codes the server saw. The
 * expired-session tests also set LoginManager's static fields to control whether the client
 * retries.
 */
package cn.com.fenvolio.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.fenvolio.app.config.ServerConfig;
import cn.com.fenvolio.app.http.ApiClient;
import cn.com.fenvolio.app.http.LoginManager;
import cn.com.fenvolio.app.http.PostApiClient;
import cn.com.fenvolio.app.http.ResponseCallback;
import cn.com.fenvolio.app.params.BaseParam;
import cn.com.fenvolio.app.results.BaseResponse;
import cn.com.fenvolio.app.results.user.User;
import cn.com.fenvolio.app.util.AppSettings;
import cn.com.fenvolio.app.util.DbHelper;
import cn.com.fenvolio.stub.backend.Backend;

/** ApiClient's answers, against a server that answers fixed texts in turn. */
public class ApiClientTest extends AppTest {
    private HttpServer server;
    /**
     * Answers are consumed in order, one per request, so a test must queue one for every request
     * the client sends, retries included.
     */
    private final Deque<String> answers = new ArrayDeque<>();
    /** The request codes the server got, decrypted. */
    private final List<String> codes = new ArrayList<>();

    @Before
    public void startFixedServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the server URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/service", ex -> {
            // The handler runs on the server's thread, not the test thread, so additions to codes
            // are synchronized.
            synchronized (codes) {
                // The code arrives encrypted in the form; Backend.decrypt gives the plain code,
                // such as 037.
                codes.add(Backend.decrypt(Backend.form(ex).get("code")));
            }
            Backend.send(ex, 200, "application/json;charset=utf-8", answers.poll().getBytes(UTF_8));
        });
        server.start();
        // This @Before runs after AppTest's startBackend, so it replaces that URL and the clients
        // send to this server instead.
        AppSettings.getInstance().setTestServerUrl("http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void stopFixedServer() {
        server.stop(0);
    }

    /** Sends one 037 request with the client and returns its answer. */
    private static BaseResponse<?> request(ApiClient client) {
        // Single-element arrays let the anonymous callback store results that the test then reads
        // after await.
        BaseResponse<?>[] answer = new BaseResponse<?>[1];
        boolean[] success = new boolean[1];
        client.request(ServerConfig.serviceUrl, new BaseParam<>(BaseParam.ResponseCode.GET_FUNC_RIGHT.getCode(), ""),
                new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        success[0] = true;
                        answer[0] = response;
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onFinished() {
                    }
                });
        // await runs the main looper until one of the callbacks has stored an answer.
        await(() -> answer[0] != null);
        if (success[0]) {
            // A success answer gets its code replaced by "success", so tests can tell onSuccess
            // from onFailure by the code alone; onFinished is not used.
            answer[0].setCode("success");
        }
        return answer[0];
    }

    @Test
    public void answerWithoutCodeIsFailure() {
        // An answer without a code field goes to onFailure carrying FAILURE's code.
        answers.add("{\"msg\":\"请求成功\",\"result\":\"x\"}");
        assertEquals(ApiClient.ResultCode.FAILURE.getCode(), request(new ApiClient(RuntimeEnvironment.getApplication())).getCode());
    }

    @Test
    public void successWithoutResultShowsNoData() {
        // A 0000 answer without a result still counts as success; the result stays null and the
        // client shows the 暂无数据 toast.
        answers.add("{\"code\":\"0000\",\"msg\":\"请求成功\"}");
        BaseResponse<?> answer = request(new ApiClient(RuntimeEnvironment.getApplication()));
        assertEquals("success", answer.getCode());
        assertNull(answer.getResult());
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failureCodeCarriesItsMsg() {
        answers.add("{\"code\":\"0002\",\"msg\":\"您没有审批权限！\"}");
        BaseResponse<?> answer = request(new ApiClient(RuntimeEnvironment.getApplication()));
        assertEquals("0002", answer.getCode());
        assertEquals("您没有审批权限！", answer.getMsg());
    }

    @Test
    public void postClientResultIsTheResultFieldAlone() {
        // The expected text has no quotes around the names or values, so the result object is
        // compared in that unquoted form.
        answers.add("{\"code\":\"0000\",\"result\":{\"Base\":\"3000\",\"TotalAmount\":\"5200\"},\"msg\":\"请求成功\"}");
        BaseResponse<?> answer = request(new PostApiClient(RuntimeEnvironment.getApplication()));
        assertEquals("success", answer.getCode());
        assertEquals("{Base:3000,TotalAmount:5200}", answer.getResult());
    }

    @Test
    public void expiredSessionNotRetriedIsStillAnswered() {
        String expired = "{\"code\":\"0030\",\"msg\":\"失败，未登录或者登陆状态失效！\"}";
        LoginManager.isLoggingIn = true;// 另一个请求正在重新登录
        answers.add(expired);
        // While another relogin is reported in progress, the client returns 0030 without retrying.
        assertEquals("0030", request(new ApiClient(RuntimeEnvironment.getApplication())).getCode());
        LoginManager.isLoggingIn = false;
        LoginManager.lastLoginTime = System.currentTimeMillis() + 60_000;// 请求发出之后的那次登录失败了
        answers.add(expired);
        // A login later than this request counts as already failed, so again there is no retry;
        // the codes list shows only the two 037 requests went out.
        assertEquals("0030", request(new ApiClient(RuntimeEnvironment.getApplication())).getCode());
        assertEquals(Arrays.asList("037", "037"), codes);
    }

    @Test
    public void expiredSessionIsRetriedOncePerClient() throws Exception {
        // A stored user with local credentials lets the client sign in again by itself after an
        // expired session.
        User user = new User();
        user.setUserName("zhangsan");
        user.setLocalUserName("zhangsan");
        user.setLocalPassword("123456");
        DbHelper.getDb().saveOrUpdate(user);
        String expired = "{\"code\":\"0030\",\"msg\":\"失败，未登录或者登陆状态失效！\"}";
        // The queue serves 0030 to the first 037, the 001 answer carrying UserKey k2, 0030 to the
        // repeated 037, and 0030 to the second request.
        answers.addAll(Arrays.asList(expired, "{\"code\":\"0000\",\"msg\":\"请求成功\",\"result\":"
                + "{\"UserKey\":\"k2\",\"UserName\":\"zhangsan\",\"Menu_List\":\"\"}}", expired, expired));
        ApiClient client = new ApiClient(RuntimeEnvironment.getApplication());
        assertEquals("0030", request(client).getCode());
        // The first request is sent, sent again once after the 001 exchange, and its second 0030
        // is returned as it is.
        assertEquals(Arrays.asList("037", "001", "037"), codes);
        // The key from the 001 answer is saved to the stored user.
        assertEquals("k2", DbHelper.getDb().findFirst(User.class).getUserKey());
        assertEquals("0030", request(client).getCode());
        // The second request on the same client gets its 0030 with no further retry: four codes in
        // all, using up the last queued answer.
        assertEquals(4, codes.size());
    }
}
