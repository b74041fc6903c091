package unnamed;

/**
 * Callback that delivers a raw string result.
 */
public interface StringCallback {

	/**
	 * 回调成功后的数据
	 * @param strObj
	 */
	void onSuccess(String strObj);

	/**
	 * 回调失败
	 */
	void onFail();

}
