/*
 * Pairs an integer code with a message: the enum gives the library's fixed pairs, and the int
 * constructor takes any code with its own text. isSuccess looks only at the code, so any message
 * with code 0 counts as success.
 */
package net.zalvovan.m.billing.raven.refer;

/**
 * A response code and its message. Codes below 100 are Google Play billing's own, so a code from
 * the store passes through unchanged; 0 is success.
 */
public class IAPResult {
	private int response;
	private String message;

	public IAPResult(IAPResponse response) {
		// Copies the constant's pair, so IAPResult(PARAMETER_INVALIDATE) has response 204 and that
		// constant's message.
		this(response.getResponse(), response.getMessage());
	}

	public IAPResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == IAPResponse.RESPONSE_OK.getResponse();
	}

	@Override
	public String toString() {
		// This is the text IAP's debug lines show, e.g. "onPurchase IAPResult(0, Success)".
		return "IAPResult(" + response + ", " + message + ")";
	}

	public enum IAPResponse {
		RESPONSE_OK(0, "Success"),
		PURCHASE_CANCELD(1, "Process to purchase canceled."),
		NO_SUPPORTED_GOOGLEPLAY(3, "Google Play in-app billing is not supported."),
		MARKET_ERROR(6, "An error occurred in the market."),
		PARAMETER_INVALIDATE(204, "Invailid data on purchase request. Check your parameter."),
		NO_SUPPORTED_API(205, "This store does not support the API."),
		EXCEPTION_OCCURE(400, "Exception description here."),
		BILL_SERVER_ERROR(500, "An error occurred on the billing server.");

		private int response;
		private String message;

		IAPResponse(int res, String msg) {
			this.response = res;
			this.message = msg;
		}

		public int getResponse() {
			return this.response;
		}

		public String getMessage() {
			return this.message;
		}
	}
}
