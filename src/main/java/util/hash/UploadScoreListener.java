package util.hash;

/**
 * 上传分数结果回调: the value the server replied (GameApi.uploadRankScore), -1 on failure.
 */
public interface UploadScoreListener {
    void onUploaded(int result);
}
