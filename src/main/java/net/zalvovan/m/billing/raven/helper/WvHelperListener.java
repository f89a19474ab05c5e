package net.zalvovan.m.billing.raven.helper;

/**
 * Callbacks from WvHelper. onPaymentFinish arrives for every finished page; at most one of
 * onInitialize, onPaymentComplete or onPaymentError follows for the same page.
 */
public interface WvHelperListener
{
	/*
	 * 결제 웹뷰 호출이 제대로 동작했는지 확인
	 * 
	 * @WvHelperResponse response 제대로 호출됐을 때는 RESPONSE_OK가 넘어옴. @String message
	 * 로드된 URL
	 */
	abstract void onInitialize(WvHelperResponse response, String message);

	/*
	 * 결제 실패 또는 취소로 웹뷰를 닫아야 할 때 호출 @param
	 * response 오류 사유 @String message 오류 URL 또는 null
	 */
	abstract void onPaymentError(WvHelperResponse reason, String message);

	/*
	 * 결제 성공으로 웹뷰를 닫아야 할 때 호출
	 */
	abstract void onPaymentComplete(WvHelperResponse response, String message);
	
	/*
	 * 페이지 로드가 끝날 때마다 전달
	 * @param response NORMAL_OK
	 * @String message URL
	 */
	abstract void onPaymentFinish(WvHelperResponse response, String message);

	/**
	 * Each code is distinct, so getMessage(int) finds at most one match.
	 */
	public enum WvHelperResponse {
		NORMAL_OK(100, "Normal"),
		RESPONSE_OK(200, "Success"),
		PARAMETER_INVALIDATE(204, "Invailid data on purchase request. Check your parameter."),
		INITIALIZE_FAIL(300, "Initialize fail."),
		EXCEPTION_OCCURE(400, "Exception description here."),
		PROTOCOL_ERROR(500, "An occurred protocol error."),
		PAYMENT_FAIL(600, "Process to payment failed."),
		PAYMENT_CANCEL(700, "Process to payment canceled.");

		private int response;
		private String message;

		WvHelperResponse(int res, String msg) {
			this.response = res;
			this.message = msg;
		};

		/**
		 * Linear lookup by numeric code. An unknown code gives "UnKnown Error", never null.
		 */
		public static String getMessage(int res) {
			WvHelperResponse rs[] = WvHelperResponse.values();
			for (int i = 0; i < rs.length; i++) {
				if (rs[i].getResponse() == res) {
					return rs[i].getMessage();
				}
			}
			return "UnKnown Error";
		}

		public String getMessage() {
			return this.message;
		}

		public int getResponse() {
			return this.response;
		}
	}
}
