/*
 * Checked exception that carries an IabResult; its message is taken from that result, and every
 * constructor funnels into the (IabResult, cause) one.
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

public class IabException extends Exception {

	private static final long serialVersionUID = 1L;
	IabResult mResult;

	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}

	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	public IabException(IabResult r) {
		this(r, null);
	}

	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		mResult = r;
	}

	public IabResult getResult() { return mResult; }
}
