package tech.cylavik.component.upgrade;

public interface UpgradeCallback {
	/**
	 * 下载开始
	 */
	void onStart();

	/**
	 * 下载进度更新
	 *
	 * @param progress 进度
	 */
	void onProgress(int progress);
	/**
	 * 下载请求错误
	 *
	 * @param responseCode 错误码
	 * @param errorDetail  错误描述
	 */
	void onError(int responseCode, Object errorDetail);

	/**
	 * 设置文件总大小
	 *
	 * @param totalSize 文件总大小
	 */
	void setTotalSize(long totalSize);

	/**
	 * 下载成功
	 * @param path 文件路径
	 */
	void onComplete(String path);

	/**
	 * 下载被取消时调用
	 */
	void onFinish();

	/**
	 * 获取文件总大小
	 *
	 * @return 文件总大小
	 */
	long getTotalSize();
}
