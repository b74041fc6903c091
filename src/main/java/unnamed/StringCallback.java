package unnamed;

/**
 * Callback that delivers a raw string result.
 */
public interface StringCallback {

	/**
	 * 回调成功后的数据
	 * @param result
	 */
	void onSuccess(String result);

	/**
	 * 回调失败
	 */
	void onFail();

}
