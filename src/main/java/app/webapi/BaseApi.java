/*
 * Builds form requests for a game server's user and game endpoints and sends them through libGDX
 * networking, reporting each outcome to a Callback. Most send methods create a FormRequest, set
 * its path, add the shared check fields through addCommonParams, add their own fields and end with
 * execute. execute sets the URL, headers and body, sends asynchronously, then unzips the reply,
 * passes the Date header to saveServerDate and routes to onSuccess or onError by status.
 * Subclasses supply the clock, user id, channel, logging and server-date handling through the
 * abstract hooks.
 */
package app.webapi;

import app.config.GzipUtils;
import app.network.ApiResult;
import app.network.Callback;
import app.network.FormRequest;
import app.network.RequestError;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import util.hash.HashCalculator;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public abstract class BaseApi {
    /**
     * Static and shared by every BaseApi; DefaultApi's static initialiser replaces this value.
     */
    public static String baseUrl = "http://192.168.110.204:8080/zmshoot/";

    private final String userPath = "user";
    private final String gamePath = "game";

    public BaseApi() {
    }

    /**
     * Appends the game-progress fields that profile uploads share and then sends, so it has to be
     * the caller's last step; numbers become decimal strings, e.g. be=1700 gives "1700".
     */
    private void putGameFields(int ml, int c1, int c2, long be, long v1, long v2,
                               int gv, String gd,
                               Callback<ApiResult> callback, FormRequest request) {
        request.addParam2("mainLv", "" + ml);
        request.addParam2("clv1", "" + c1);
        request.addParam2("clv2", "" + c2);
        request.addParam2("bpEnd", "" + be);
        request.addParam2("vip1", "" + v1);
        request.addParam2("vip2", "" + v2);
        request.addParam2("gameDataVer", "" + gv);
        request.addParam2("gameData", gd);
        execute(request, callback);
    }

    /**
     * f selects the operation; callers here pass 1 (game version), 2 (profile), 3 (rank list), 4
     * (room result) and 5 (rank scores).
     */
    protected void addCommonParams(FormRequest request, int f) {
        // The same t value is both sent and fed into computeIndex, so v always belongs to the t of
        // this request.
        int uid = getPlatformId();
        long rand = currentTime();
        request.addParam2("f", String.valueOf(f));
        request.addParam2("u", String.valueOf(uid)); // 平台用户 id
        request.addParam2("t", String.valueOf(rand));
        // 校验
        int v = HashCalculator.computeIndex(f, rand);
        request.addParam2("v", String.valueOf(v));
        // uv ties the user id to the channel string from getChannel().
        int uv = HashCalculator.computeKey(uid, getChannel());
        request.addParam2("uv", String.valueOf(uv));
    }

    /**
     * Operation 2 on the user path; buy is sent as "true" or "false".
     */
    public void sendUserProfile(int ai, int bi, String nn, boolean buy, int csb, String was, String etags,
                                int ml, int c1, int c2, long be, long v1, long v2,
                                int gv, String gd,
                                Callback<ApiResult> callback) {
        final FormRequest request = new FormRequest();
        request.setPath2(userPath);
        // 发送玩家数据
        addCommonParams(request, 2);
        // 数据
        request.addParam2("avatarId", "" + ai);
        request.addParam2("avatarBoxId", "" + bi);
        request.addParam2("nickName", nn);
        request.addParam2("buyer", "" + buy);
        request.addParam2("cost", "" + csb);
        request.addParam2("watchAd", was);
        request.addParam2("tags", etags);
        // 游戏数据
        putGameFields(ml, c1, c2, be, v1, v2, gv, gd, callback, request);
    }

    /**
     * Operation 1 on the game path, carrying the client version and its local data string.
     */
    public void sendGameVersion(long clientVer, String clientData, Callback<ApiResult> callback) {
        final FormRequest request = new FormRequest();
        request.setPath2(gamePath);
        // 发送游戏版本数据
        addCommonParams(request, 1);
        request.addParam2("mainVer", "" + clientVer);
        request.addParam2("local", clientData);
        execute(request, callback);
    }

    /**
     * Operation 4 on the game path; each int is sent as a decimal string.
     */
    public void sendRoomResult(int ai, int ri, int rs, int re, long rv, Callback<ApiResult> callback) {
        final FormRequest request = new FormRequest();
        request.setPath2(gamePath);
        addCommonParams(request, 4);
        // 数据
        request.addParam2("ai", "" + ai);
        request.addParam2("ri", "" + ri);
        request.addParam2("rs", "" + rs);
        request.addParam2("re", "" + re);
        request.addParam2("rv", "" + rv);
        execute(request, callback);
    }

    public void execute(FormRequest request, Callback<ApiResult> callback) {
        final Net.HttpRequest httpRequest = new Net.HttpRequest(request.getMethod());
        // nanoTime serves only as a tag, so the url, fields and RET log lines of one request can
        // be matched; it is not a time of day.
        long currentTime = System.nanoTime();
        // The URL is base, "/" and path joined, e.g. base B with path "game" gives B/game.
        String path = request.getBaseUrl() + "/" + request.getPath();
        httpRequest.setUrl(path);
        // Timeout in milliseconds, 15 seconds.
        httpRequest.setTimeOut(15000);

        // Headers are copied in index order; a request with no header map gets none.
        if (request.getHeaders() != null) {
            for (int i = 0; i < request.getHeaders().size; ++i) {
                httpRequest.setHeader(request.getHeaders().getKeyAt(i), request.getHeaders().getValueAt(i));
            }
        }
        logDebug("(" + currentTime + ") url:[" + path + "]");
        logDebug("(" + currentTime + ") fields:[" + request.getParams() + "]");

        // The encoded form is preferred; otherwise the body is streamed with its length taken from
        // available(), and on IOException the trace is printed and the request still goes out.
        if (request.encodeForm() != null) {
            httpRequest.setContent(request.encodeForm());
        } else {
            try {
                InputStream inputStream = request.getInputStream();
                httpRequest.setContent(Objects.requireNonNull(inputStream), inputStream.available());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Every listener path checks callback for null, so a null callback sends without reporting
        // anything.
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void failed(Throwable t) {
                t.printStackTrace();
                if (callback != null) {
                    callback.onFail(t);
                }
            }

            @Override
            public void cancelled() {
                if (callback != null) {
                    // Cancellation is reported through onFail as a RuntimeException with the text
                    // "cancelled".
                    callback.onFail(new RuntimeException("cancelled"));
                }
            }

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // A null body becomes an empty array, so len is 0 and message is "".
                byte[] result = httpResponse.getResult();
                if (result == null) {
                    result = new byte[0];
                }
                long len = result.length;
                // Only a content-encoding of exactly "gzip" counts, and empty bodies are never
                // unzipped.
                boolean gzip = "gzip".equals(httpResponse.getHeader("content-encoding"));
                final int status = httpResponse.getStatus().getStatusCode();
                // The Date header reaches saveServerDate before the status is checked, so error
                // replies update it too; a missing header passes null.
                final String server = httpResponse.getHeader("Date");
                // 记录服务器时间
                saveServerDate(server);
                // 解压缩
                String message;
                if (gzip && len > 0) {
                    message = new String(GzipUtils.gunzip(result), StandardCharsets.UTF_8);
                } else {
                    message = new String(result, StandardCharsets.UTF_8);
                }

                // Status -1 is treated as a timeout and goes to onError, not onFail.
                if (status == -1) {
                    if (callback != null) {
                        callback.onError(new RequestError("Connection time out. Consider increasing timeout value by using setTimeout()"));
                    }
                } else if (status < 200 || status >= 300) {
                    final RequestError throwable = new RequestError("Error: " + message);
                    if (callback != null) {
                        callback.onError(throwable);
                    }
                } else {
                    // len is the size before unzipping, so for gzip replies it is the compressed
                    // size.
                    logDebug("(" + currentTime + ") G[" + gzip + "]size[" + len + "] RET:[" + message + "]");
                    if (callback != null) {
                        callback.onSuccess(new ApiResult(message));
                    }
                }
            }
        });
    }

    /**
     * Source of the t field and of v; DefaultApi returns wall-clock milliseconds.
     */
    protected abstract long currentTime();

    /**
     * Sent as u and mixed into uv.
     */
    protected abstract int getPlatformId();

    /**
     * Gets the Date header of each reply, possibly null.
     */
    protected abstract void saveServerDate(String server);

    protected abstract void logDebug(String msg);

    /**
     * Mixed with the user id into uv.
     */
    protected abstract String getChannel();

    /**
     * Does not use addCommonParams: it sends f=1 on the user path with t and v only, no u or uv.
     */
    public void sendUserLogin(String uuid, String pl, String country, int ev, String name, String tags, String gameData, Callback<ApiResult> callback) {
        final FormRequest request = new FormRequest();
        request.setPath2(userPath);

        // 发送玩家数据
        request.addParam2("f", "1");
        long rand = currentTime();
        request.addParam2("t", rand + "");
        // 校验
        int v = HashCalculator.computeIndex(1, rand);
        request.addParam2("v", String.valueOf(v));

        // 数据
        request.addParam2("uuid", uuid);
        request.addParam2("plat", pl);
        request.addParam2("ctry", country);
        request.addParam2("gver", "" + ev);
        request.addParam2("name", name);
        request.addParam2("tags", tags);
        request.addParam2("game", gameData);
        execute(request, callback);
    }

    /**
     * Scores are numbered from 1, e.g. {10, 20} gives score1=10 and score2=20; an empty array adds
     * none.
     */
    public void sendRankScores(int rankId, int roomId, int[] scores, Callback<ApiResult> callback) {
        final FormRequest request = new FormRequest();
        request.setPath2(gamePath);
        addCommonParams(request, 5);
        request.addParam2("rankId", "" + rankId);
        request.addParam2("roomId", "" + roomId);
        for (int i = 0; i < scores.length; ++i) {
            request.addParam2("score" + (i + 1), "" + scores[i]);
        }
        execute(request, callback);
    }

    /**
     * Asks for the ranks from..to of a rank room; version is the data version held locally.
     */
    public void fetch(int rankId, int roomId, int from, int to, long version, Callback<ApiResult> callback) {
        final FormRequest request = new FormRequest();
        request.setPath2(gamePath);
        addCommonParams(request, 3);
        request.addParam2("rankId", "" + rankId);
        request.addParam2("roomId", "" + roomId);
        request.addParam2("from", "" + from);
        request.addParam2("to", "" + to);
        request.addParam2("ver", "" + version);
        execute(request, callback);
    }
}
