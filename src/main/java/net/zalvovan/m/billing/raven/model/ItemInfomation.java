/*
 * Groups several sets of purchase parameters, each parsed from a JSON string with org.json and
 * written back out as one. The outer type carries an application id and a product id. Each nested
 * class carries its own field set and follows one pattern: a constructor that feeds parsed values
 * through its setters, plain getters and setters, and a toJSONString that builds a fresh
 * JSONObject. All key names come from ItemKeys, so reading and writing share one set of spellings.
 * The nested classes are inner, not static, so creating one needs an enclosing instance, as in
 * info.new Cayenne(json), although none of them reads the outer fields.
 */
package net.zalvovan.m.billing.raven.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemInfomation {
    /**
     * Both ids start as empty strings rather than null, so getters on a default instance, or on
     * one parsed from {}, return "".
     */
    private String applicationId = "";
    private String productId = "";

    public ItemInfomation() {
    }

    /**
     * Throws JSONException when the text is not a JSON object, for example an empty string or an
     * array.
     */
    public ItemInfomation(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        // The has checks keep the empty-string defaults for absent keys; a present non-string
        // value such as 5 is stored as its text "5" by optString.
        if (json.has(ItemKeys.APP_ID)) {
            setApplicationId(json.optString(ItemKeys.APP_ID));
        }
        if (json.has(ItemKeys.PRODUCT_ID)) {
            setProductId(json.optString(ItemKeys.PRODUCT_ID));
        }
    }

    public String getApplicationId() {
        return this.applicationId;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Always writes both keys, so parsing {} and writing it back yields an object with both keys
     * mapped to empty strings; a field set to null through its setter is left out, because put
     * with a null value removes the key.
     */
    public String toJSONString() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(ItemKeys.APP_ID, this.applicationId);
        json.put(ItemKeys.PRODUCT_ID, this.productId);
        return json.toString();
    }

    /**
     * Holds notify, success, error and base URLs, an amount, a product id, an access token and an
     * orientation flag, and round-trips all eight through toJSONString.
     */
    public class Cayenne {
        private String accessToken;
        private String amount;
        private String baseUrl;
        private String errorUrl;
        /**
         * Defaults to landscape and changes only when the isLandscape key is present.
         */
        private boolean isLandscape = true;
        private String notifyUrl;
        private String productId;
        private String succUrl;

        /**
         * The seven string fields are read unconditionally, so each missing key becomes "" instead
         * of null; only the orientation flag keeps its default when absent.
         */
        public Cayenne(String jsonString) throws JSONException {
            JSONObject json = new JSONObject(jsonString);
            setNotifyUrl(json.optString(ItemKeys.NOTIFY_URL));
            setSuccUrl(json.optString(ItemKeys.SUCC_URL));
            setErrorUrl(json.optString(ItemKeys.ERROR_URL));
            setBaseUrl(json.optString(ItemKeys.BASE_URL));
            setAmount(json.optString(ItemKeys.AMOUNT));
            setProductId(json.optString(ItemKeys.PRODUCT_ID));
            setAccessToken(json.optString(ItemKeys.ACCESS_TOKEN));
            // Without the has guard, optBoolean would turn a missing key into false and override
            // the true default; a present value that is neither a boolean nor the text true or
            // false still yields false.
            if (json.has(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE)) {
                setLandscape(json.optBoolean(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE));
            }
        }

        public String getNotifyUrl() {
            return this.notifyUrl;
        }

        public String getSuccUrl() {
            return this.succUrl;
        }

        public String getErrorUrl() {
            return this.errorUrl;
        }

        public String getProductId() {
            return this.productId;
        }

        public String getBaseUrl() {
            return this.baseUrl;
        }

        public String getAmount() {
            return this.amount;
        }

        public String getAccessToken() {
            return this.accessToken;
        }

        public boolean isLandscape() {
            return this.isLandscape;
        }

        public void setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
        }

        public void setSuccUrl(String succUrl) {
            this.succUrl = succUrl;
        }

        public void setErrorUrl(String errorUrl) {
            this.errorUrl = errorUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setLandscape(boolean isLandscape) {
            this.isLandscape = isLandscape;
        }

        /**
         * Writes every field including the flag, under the same keys the constructor reads, so
         * this output parses back to the same values.
         */
        public String toJSONString() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(ItemKeys.NOTIFY_URL, this.notifyUrl);
            json.put(ItemKeys.SUCC_URL, this.succUrl);
            json.put(ItemKeys.ERROR_URL, this.errorUrl);
            json.put(ItemKeys.BASE_URL, this.baseUrl);
            json.put(ItemKeys.AMOUNT, this.amount);
            json.put(ItemKeys.PRODUCT_ID, this.productId);
            json.put(ItemKeys.ACCESS_TOKEN, this.accessToken);
            json.put(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE, this.isLandscape);
            return json.toString();
        }
    }

    /**
     * Holds success, error, base and init URLs, a product id, an access token and an orientation
     * flag that defaults to landscape.
     */
    public class FET {
        private String accessToken;
        private String baseUrl;
        private String errorUrl;
        private String initUrl;
        private boolean isLandscape = true;
        private String productId;
        private String succUrl;

        /**
         * Six strings are read unconditionally, so missing ones become "", and isLandscape is read
         * only when the key exists.
         */
        public FET(String jsonString) throws JSONException {
            JSONObject json = new JSONObject(jsonString);
            setSuccUrl(json.optString(ItemKeys.SUCC_URL));
            setErrorUrl(json.optString(ItemKeys.ERROR_URL));
            setBaseUrl(json.optString(ItemKeys.BASE_URL));
            setInitUrl(json.optString(ItemKeys.INIT_URL));
            setProductId(json.optString(ItemKeys.PRODUCT_ID));
            setAccessToken(json.optString(ItemKeys.ACCESS_TOKEN));
            if (json.has(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE)) {
                setLandscape(json.optBoolean(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE));
            }
        }

        public String getSuccUrl() {
            return this.succUrl;
        }

        public String getErrorUrl() {
            return this.errorUrl;
        }

        public String getProductId() {
            return this.productId;
        }

        public String getBaseUrl() {
            return this.baseUrl;
        }

        public String getInitUrl() {
            return this.initUrl;
        }

        public String getAccessToken() {
            return this.accessToken;
        }

        public boolean isLandscape() {
            return this.isLandscape;
        }

        public void setSuccUrl(String succUrl) {
            this.succUrl = succUrl;
        }

        public void setErrorUrl(String errorUrl) {
            this.errorUrl = errorUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public void setInitUrl(String initUrl) {
            this.initUrl = initUrl;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setLandscape(boolean isLandscape) {
            this.isLandscape = isLandscape;
        }

        /**
         * Writes all seven fields under the keys the constructor reads.
         */
        public String toJSONString() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(ItemKeys.SUCC_URL, this.succUrl);
            json.put(ItemKeys.ERROR_URL, this.errorUrl);
            json.put(ItemKeys.BASE_URL, this.baseUrl);
            json.put(ItemKeys.INIT_URL, this.initUrl);
            json.put(ItemKeys.PRODUCT_ID, this.productId);
            json.put(ItemKeys.ACCESS_TOKEN, this.accessToken);
            json.put(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE, this.isLandscape);
            return json.toString();
        }
    }

    /**
     * Holds a user number, an application key, a product id and an access token; the user number
     * travels under the PlatformID key, not under a key named after userNo.
     */
    public class KakaoMarket {
        private String accessToken;
        /**
         * These initial values are replaced in the constructor by optString, which also gives ""
         * for a missing key, so the outcome is the same either way.
         */
        private String applicationKey = "";
        private String productId;
        private String userNo = "";

        public KakaoMarket(String jsonString) throws JSONException {
            JSONObject json = new JSONObject(jsonString);
            // userNo is read from PLATFORM_ID, and toJSONString writes it back under the same key;
            // the two sides must stay in step if either changes.
            setUserNo(json.optString(ItemKeys.PLATFORM_ID));
            setApplicationKey(json.optString(ItemKeys.APP_KEY));
            setProductId(json.optString(ItemKeys.PRODUCT_ID));
            setAccessToken(json.optString(ItemKeys.ACCESS_TOKEN));
        }

        public String getUserNo() {
            return this.userNo;
        }

        public String getApplicationKey() {
            return this.applicationKey;
        }

        public String getProductId() {
            return this.productId;
        }

        public String getAccessToken() {
            return this.accessToken;
        }

        public void setUserNo(String userNo) {
            this.userNo = userNo;
        }

        public void setApplicationKey(String applicationKey) {
            this.applicationKey = applicationKey;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        /**
         * Writes the same four keys the constructor reads, with userNo again under PlatformID.
         */
        public String toJSONString() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(ItemKeys.PLATFORM_ID, this.userNo);
            json.put(ItemKeys.APP_KEY, this.applicationKey);
            json.put(ItemKeys.PRODUCT_ID, this.productId);
            json.put(ItemKeys.ACCESS_TOKEN, this.accessToken);
            return json.toString();
        }
    }

    /**
     * Holds an account number, an amount, a currency code, a product id and an access token.
     */
    public class MOLWallet {
        private String accessToken;
        private String amount = "0";
        /**
         * Keeps this literal unless the currencyCode key is present in the parsed JSON.
         */
        private String currencyCode = "TWD";
        private String productId;
        private String userNo;

        /**
         * userNo comes from the accountSeq key; amount is read without a has check, so JSON
         * lacking amount sets it to "" rather than to the field's initial "0".
         */
        public MOLWallet(String jsonString) throws JSONException {
            JSONObject json = new JSONObject(jsonString);
            setUserNo(json.optString(ItemKeys.ACCOUNT_SEQ));
            setAmount(json.optString(ItemKeys.AMOUNT));
            setProductId(json.optString(ItemKeys.PRODUCT_ID));
            setAccessToken(json.optString(ItemKeys.ACCESS_TOKEN));
            // Only the currency code is guarded. For example, {"productId":"p"} gives product id
            // p, the default currency code, and "" for the amount, user number and access token.
            if (json.has(ItemKeys.CURRENCY_CD)) {
                setCurrencyCode(json.optString(ItemKeys.CURRENCY_CD));
            }
        }

        public String getUserNo() {
            return this.userNo;
        }

        public String getAmount() {
            return this.amount;
        }

        public String getCurrencyCode() {
            return this.currencyCode;
        }

        public String getProductId() {
            return this.productId;
        }

        public String getAccessToken() {
            return this.accessToken;
        }

        public void setUserNo(String userNo) {
            this.userNo = userNo;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        /**
         * Writes all five fields, userNo under accountSeq, so the output parses back to the same
         * values.
         */
        public String toJSONString() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(ItemKeys.ACCOUNT_SEQ, this.userNo);
            json.put(ItemKeys.AMOUNT, this.amount);
            json.put(ItemKeys.CURRENCY_CD, this.currencyCode);
            json.put(ItemKeys.PRODUCT_ID, this.productId);
            json.put(ItemKeys.ACCESS_TOKEN, this.accessToken);
            return json.toString();
        }
    }

    /**
     * Holds an account sequence, a product id, a site code, a site id, a locale and two flags; the
     * code, id and locale are each stored once but reachable under two names, both in the
     * accessors and in JSON.
     */
    public class NMPay {
        private String accountSeq;
        private String channelSiteCode;
        private String channelSiteId;
        /**
         * Both flags default to false, unlike the landscape default of true in Cayenne, FET,
         * OTCall and TMoney.
         */
        private boolean isFlashback = false;
        private boolean isLandscape = false;
        private String locale;
        private String productId;

        /**
         * Each aliased value is read from exactly one key: the first-checked key wins when
         * present, and the alternate is then ignored.
         */
        public NMPay(String jsonString) throws JSONException {
            JSONObject json = new JSONObject(jsonString);
            setAccountSeq(json.optString(ItemKeys.ACCOUNT_SEQ));
            setProductId(json.optString(ItemKeys.PRODUCT_ID));
            // For example, {"PlatformCD":"A","channelSiteCode":"B"} stores A; with only
            // channelSiteCode B it stores B; with neither key it stores "".
            if (json.has(ItemKeys.PLATFORM_CD)) {
                setPlatformCode(json.optString(ItemKeys.PLATFORM_CD));
            } else {
                setChannelSiteCode(json.optString(ItemKeys.CHNL_SITE_CD));
            }
            // Same rule for the site id: PlatformID is preferred over channelSiteID, and the
            // latter ends in a capital ID.
            if (json.has(ItemKeys.PLATFORM_ID)) {
                setPlatformId(json.optString(ItemKeys.PLATFORM_ID));
            } else {
                setChannelSiteId(json.optString(ItemKeys.CHNL_SITE_ID));
            }
            // CountryCD is preferred over locale; both land in the single locale field.
            if (json.has(ItemKeys.COUNTRY_CD)) {
                setCountryCode(json.optString(ItemKeys.COUNTRY_CD));
            } else {
                setLocale(json.optString(ItemKeys.LOCALE));
            }
            // Flags are read only when their keys are present, otherwise they keep false.
            if (json.has(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE)) {
                setLandscape(json.optBoolean(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE));
            }
            if (json.has(ItemKeys.IS_FLASHBACK)) {
                setFlashback(json.optBoolean(ItemKeys.IS_FLASHBACK));
            }
        }

        public String getAccountSeq() {
            return this.accountSeq;
        }

        public String getProductId() {
            return this.productId;
        }

        /**
         * getPlatformCode and getChannelSiteCode return the same field, as do the two id getters
         * and the two locale getters below.
         */
        public String getPlatformCode() {
            return this.channelSiteCode;
        }

        public String getChannelSiteCode() {
            return this.channelSiteCode;
        }

        public String getPlatformId() {
            return this.channelSiteId;
        }

        public String getChannelSiteId() {
            return this.channelSiteId;
        }

        public String getCountryCode() {
            return this.locale;
        }

        public String getLocale() {
            return this.locale;
        }

        public boolean isLandscape() {
            return this.isLandscape;
        }

        public boolean isFlashback() {
            return this.isFlashback;
        }

        public void setAccountSeq(String accountSeq) {
            this.accountSeq = accountSeq;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        /**
         * Each pair of setters writes one shared field, so the last call wins whichever name was
         * used.
         */
        public void setPlatformCode(String platformCode) {
            this.channelSiteCode = platformCode;
        }

        public void setChannelSiteCode(String channelSiteCode) {
            this.channelSiteCode = channelSiteCode;
        }

        public void setPlatformId(String platformId) {
            this.channelSiteId = platformId;
        }

        public void setChannelSiteId(String channelSiteId) {
            this.channelSiteId = channelSiteId;
        }

        /**
         * setCountryCode and setLocale both overwrite locale.
         */
        public void setCountryCode(String countryCode) {
            this.locale = countryCode;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public void setLandscape(boolean isLandscape) {
            this.isLandscape = isLandscape;
        }

        public void setFlashback(boolean isFlashback) {
            this.isFlashback = isFlashback;
        }

        /**
         * Each aliased value is written under both key names, so reading the output back takes the
         * PlatformCD, PlatformID and CountryCD branches and recovers the same values.
         */
        public String toJSONString() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(ItemKeys.ACCOUNT_SEQ, this.accountSeq);
            json.put(ItemKeys.PRODUCT_ID, this.productId);
            json.put(ItemKeys.PLATFORM_CD, this.channelSiteCode);
            json.put(ItemKeys.PLATFORM_ID, this.channelSiteId);
            json.put(ItemKeys.CHNL_SITE_CD, this.channelSiteCode);
            json.put(ItemKeys.CHNL_SITE_ID, this.channelSiteId);
            json.put(ItemKeys.COUNTRY_CD, this.locale);
            json.put(ItemKeys.LOCALE, this.locale);
            json.put(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE, this.isLandscape);
            json.put(ItemKeys.IS_FLASHBACK, this.isFlashback);
            return json.toString();
        }
    }

    /**
     * Holds success, error and base URLs, an amount, a product id, an account number, an
     * orientation flag and a fixed method code.
     */
    public class OTCall {
        private String amount;
        private String baseUrl;
        private String errorUrl;
        private boolean isLandscape = true;
        /**
         * Has no setter and is neither read from nor written to JSON, so every instance returns
         * this literal.
         */
        private String method = "12CL";
        private String productId;
        private String succUrl;
        private String userNo;

        /**
         * userNo comes from the accountSeq key; strings are read unconditionally, and orientation
         * only when its key exists.
         */
        public OTCall(String jsonString) throws JSONException {
            JSONObject json = new JSONObject(jsonString);
            setSuccUrl(json.optString(ItemKeys.SUCC_URL));
            setErrorUrl(json.optString(ItemKeys.ERROR_URL));
            setBaseUrl(json.optString(ItemKeys.BASE_URL));
            setAmount(json.optString(ItemKeys.AMOUNT));
            setProductId(json.optString(ItemKeys.PRODUCT_ID));
            setUserNo(json.optString(ItemKeys.ACCOUNT_SEQ));
            if (json.has(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE)) {
                setLandscape(json.optBoolean(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE));
            }
        }

        public String getMethod() {
            return this.method;
        }

        public String getSuccUrl() {
            return this.succUrl;
        }

        public String getErrorUrl() {
            return this.errorUrl;
        }

        public String getProductId() {
            return this.productId;
        }

        public String getBaseUrl() {
            return this.baseUrl;
        }

        public String getAmount() {
            return this.amount;
        }

        public boolean isLandscape() {
            return this.isLandscape;
        }

        public String getUserNo() {
            return this.userNo;
        }

        public void setSuccUrl(String succUrl) {
            this.succUrl = succUrl;
        }

        public void setErrorUrl(String errorUrl) {
            this.errorUrl = errorUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setUserNo(String userNo) {
            this.userNo = userNo;
        }

        public void setLandscape(boolean isLandscape) {
            this.isLandscape = isLandscape;
        }

        /**
         * Writes only the amount, product id and accountSeq, so parsing this output gives empty
         * URLs, landscape true and the fixed method code.
         */
        public String toJSONString() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(ItemKeys.AMOUNT, this.amount);
            json.put(ItemKeys.PRODUCT_ID, this.productId);
            json.put(ItemKeys.ACCOUNT_SEQ, this.userNo);
            return json.toString();
        }
    }

    /**
     * Same fields and parsing as OTCall, differing only in the fixed method code.
     */
    public class TMoney {
        private String amount;
        private String baseUrl;
        private String errorUrl;
        private boolean isLandscape = true;
        /**
         * Fixed code with no setter and no JSON key; every instance returns this literal.
         */
        private String method = "TRMN";
        private String productId;
        private String succUrl;
        private String userNo;

        public TMoney(String jsonString) throws JSONException {
            JSONObject json = new JSONObject(jsonString);
            setSuccUrl(json.optString(ItemKeys.SUCC_URL));
            setErrorUrl(json.optString(ItemKeys.ERROR_URL));
            setBaseUrl(json.optString(ItemKeys.BASE_URL));
            setAmount(json.optString(ItemKeys.AMOUNT));
            setProductId(json.optString(ItemKeys.PRODUCT_ID));
            setUserNo(json.optString(ItemKeys.ACCOUNT_SEQ));
            if (json.has(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE)) {
                setLandscape(json.optBoolean(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE));
            }
        }

        public String getMethod() {
            return this.method;
        }

        public String getSuccUrl() {
            return this.succUrl;
        }

        public String getErrorUrl() {
            return this.errorUrl;
        }

        public String getProductId() {
            return this.productId;
        }

        public String getBaseUrl() {
            return this.baseUrl;
        }

        public String getAmount() {
            return this.amount;
        }

        public boolean isLandscape() {
            return this.isLandscape;
        }

        public String getUserNo() {
            return this.userNo;
        }

        public void setSuccUrl(String succUrl) {
            this.succUrl = succUrl;
        }

        public void setErrorUrl(String errorUrl) {
            this.errorUrl = errorUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setUserNo(String userNo) {
            this.userNo = userNo;
        }

        public void setLandscape(boolean isLandscape) {
            this.isLandscape = isLandscape;
        }

        /**
         * As in OTCall, only the amount, product id and accountSeq are written; the URLs and
         * orientation are not.
         */
        public String toJSONString() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(ItemKeys.AMOUNT, this.amount);
            json.put(ItemKeys.PRODUCT_ID, this.productId);
            json.put(ItemKeys.ACCOUNT_SEQ, this.userNo);
            return json.toString();
        }
    }

    /**
     * Holds notify, success, error and base URLs, a user id, an amount, a product id, an access
     * token and an orientation flag.
     */
    public class True {
        private String accessToken;
        private String amount;
        private String baseUrl;
        private String errorUrl;
        /**
         * Defaults to false here, so JSON without isLandscape leaves this object not landscape.
         */
        private boolean isLandscape = false;
        private String notifyUrl;
        private String productId;
        private String succUrl;
        private String userId;

        /**
         * All eight strings are read unconditionally, so missing ones become ""; only isLandscape
         * is guarded by has.
         */
        public True(String jsonString) throws JSONException {
            JSONObject json = new JSONObject(jsonString);
            setNotifyUrl(json.optString(ItemKeys.NOTIFY_URL));
            setSuccUrl(json.optString(ItemKeys.SUCC_URL));
            setErrorUrl(json.optString(ItemKeys.ERROR_URL));
            setBaseUrl(json.optString(ItemKeys.BASE_URL));
            setUserId(json.optString(ItemKeys.USER_ID));
            setProductId(json.optString(ItemKeys.PRODUCT_ID));
            setAmount(json.optString(ItemKeys.AMOUNT));
            setAccessToken(json.optString(ItemKeys.ACCESS_TOKEN));
            if (json.has(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE)) {
                setLandscape(json.optBoolean(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE));
            }
        }

        public String getNotifyUrl() {
            return this.notifyUrl;
        }

        public String getSuccUrl() {
            return this.succUrl;
        }

        public String getErrorUrl() {
            return this.errorUrl;
        }

        public String getProductId() {
            return this.productId;
        }

        public String getBaseUrl() {
            return this.baseUrl;
        }

        public String getAmount() {
            return this.amount;
        }

        public String getAccessToken() {
            return this.accessToken;
        }

        public boolean isLandscape() {
            return this.isLandscape;
        }

        public String getUserId() {
            return this.userId;
        }

        public void setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
        }

        public void setSuccUrl(String succUrl) {
            this.succUrl = succUrl;
        }

        public void setErrorUrl(String errorUrl) {
            this.errorUrl = errorUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setLandscape(boolean isLandscape) {
            this.isLandscape = isLandscape;
        }

        /**
         * Writes all nine fields, so the output parses back to the same values.
         */
        public String toJSONString() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(ItemKeys.NOTIFY_URL, this.notifyUrl);
            json.put(ItemKeys.SUCC_URL, this.succUrl);
            json.put(ItemKeys.ERROR_URL, this.errorUrl);
            json.put(ItemKeys.BASE_URL, this.baseUrl);
            json.put(ItemKeys.USER_ID, this.userId);
            json.put(ItemKeys.AMOUNT, this.amount);
            json.put(ItemKeys.PRODUCT_ID, this.productId);
            json.put(ItemKeys.ACCESS_TOKEN, this.accessToken);
            json.put(ItemKeys.IS_SCREEN_ORIENTATION_LANDSCAPE, this.isLandscape);
            return json.toString();
        }
    }
}
