/*
 * Each constant carries a two-letter type code and a version string, "1.0" for every constant;
 * IAP.getStoreType returns the code of the current store's constant.
 */
package net.zalvovan.m.billing.raven.refer;

/**
 * The stores IAPFactory makes. The type code goes into purchase records and SKU queries.
 */
public enum StoreType {
	GooglePlay("GP", "1.0"),
	NMPay("NM", "1.0"),
	TStore("TS", "1.0"),
	NStore("NS", "1.0"),
	Cayenne("CY", "1.0"),
	True("TR", "1.0"),
	TDP("TD", "1.0"),
	FET("FT", "1.0"),
	Dummy("DM", "1.0"),
	OneTwoCall("OT", "1.0"),
	TrueMoney("TM", "1.0"),
	MOLWallet("MW", "1.0"),
	KakaoMarket("KM", "1.0"),
	Amazon("AM", "1.0"),
	FunnApp("FA", "1.0");

	/**
	 * Both fields are set only in the constructor and have no setters.
	 */
	private String type;
	private String version;

	StoreType(String type, String version) {
		this.type = type;
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}
}
