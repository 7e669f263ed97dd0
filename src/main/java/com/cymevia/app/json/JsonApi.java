/*
 * Wraps each server endpoint as a static call that sends the caller's token plus endpoint fields
 * and decodes the JSON reply into a typed JsonRet. Most methods build a list of form name-value
 * pairs, post it through HttpRequest.getStream to DOMAIN_URI joined with an ActionUrl path, read
 * the stream into a string with Utils.convertStreamToString, and hand that to the shared Gson with
 * a TypeToken for the concrete payload type. The five upload methods (avatarSet, avatarMod,
 * skillNew, skillEdit, skillMod) instead build a multipart body, execute it on a fresh
 * DefaultHttpClient, and read the body only on status 200. The only shared state is the base URI,
 * read once, and the Gson instance, so nothing here requires calls in a particular order. Network,
 * stream and parse exceptions pass to the caller through throws Exception.
 */
package com.cymevia.app.json;

import com.cymevia.app.http.HttpRequest;
import com.cymevia.app.pojo.TouchData;
import com.cymevia.app.pojo.member.AvatarDetailsData;
import com.cymevia.app.pojo.member.AvatarGetData;
import com.cymevia.app.pojo.member.AvatarModData;
import com.cymevia.app.pojo.member.AvatarSetData;
import com.cymevia.app.pojo.member.ChangePasswordData;
import com.cymevia.app.pojo.member.CheckPasswordData;
import com.cymevia.app.pojo.member.ForgetPasswordData;
import com.cymevia.app.pojo.member.LoginData;
import com.cymevia.app.pojo.member.LogoutData;
import com.cymevia.app.pojo.member.RegisterData;
import com.cymevia.app.pojo.member.UserDetailData;
import com.cymevia.app.pojo.member.UserUpdateData;
import com.cymevia.app.pojo.mobile.CheckMobileData;
import com.cymevia.app.pojo.mobile.MobileCodeData;
import com.cymevia.app.pojo.order.TradeAcceptData;
import com.cymevia.app.pojo.order.TradeListData;
import com.cymevia.app.pojo.order.TradeSellerRejectData;
import com.cymevia.app.pojo.pay.PayAccountApplyCashData;
import com.cymevia.app.pojo.pay.PayAccountBindData;
import com.cymevia.app.pojo.pay.PayAccountGetBalanceData;
import com.cymevia.app.pojo.pay.PayAccountGetBanksData;
import com.cymevia.app.pojo.pay.PayAccountGetData;
import com.cymevia.app.pojo.pay.PayAccountIsSetData;
import com.cymevia.app.pojo.skill.SkillCategoryGetData;
import com.cymevia.app.pojo.skill.SkillCategoryPickData;
import com.cymevia.app.pojo.skill.SkillDeleteData;
import com.cymevia.app.pojo.skill.SkillDetailData;
import com.cymevia.app.pojo.skill.SkillEditData;
import com.cymevia.app.pojo.skill.SkillIndexData;
import com.cymevia.app.pojo.skill.SkillModData;
import com.cymevia.app.pojo.skill.SkillNewData;
import com.cymevia.app.pojo.skill.SkillOfMineData;
import com.cymevia.app.pojo.skill.SkillRecommendData;
import com.cymevia.app.pojo.skill.SkillUpData;
import com.cymevia.app.utils.BitmapUtils;
import com.cymevia.app.utils.StringUtils;
import com.cymevia.app.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every member is static and the class keeps no per-request state, so callers use it as
 * JsonApi.login(...) without creating an instance.
 */
public class JsonApi {

    /**
     * Relative endpoint paths joined to DOMAIN_URI. None starts with a slash, so each relies on
     * the base ending in one. Within this class each constant is used by exactly one method. The
     * short g/... paths are not all uploads: AVATAR_GET, AVATAR_DETAIL, SKILL_DETAIL and
     * SKILL_CATEGORY_PICK go through the form-post path like the .do paths.
     */
    public static final class ActionUrl {
        public static final String REGISTER = "mobile/user/regist.do";
        public static final String LOGIN = "mobile/user/login.do";
        public static final String LOGOUT = "mobile/user/logout.do";
        public static final String GET_MOBILE_CODE = "mobile/user/getMobileCode.do";
        public static final String CHECK_MOBILE = "mobile/user/checkMobile.do";
        public static final String CHECK_PASSWORD = "mobile/user/checkPassword.do";
        public static final String CHANGE_PASSWORD = "mobile/user/changePassword.do";
        public static final String FORGET_PASSWORD = "mobile/user/forgetPassword.do";
        public static final String TOUCH = "mobile/user/touch.do";
        public static final String USER_DETAIL = "mobile/user/detail.do";
        public static final String USER_UPDATE = "mobile/user/updateDetail.do";
        public static final String AVATAR_GET = "g/up/get";
        public static final String AVATAR_DETAIL = "g/up/d";
        public static final String AVATAR_SET = "g/up/set";
        public static final String AVATAR_MOD = "g/up/mod";
        public static final String TRADE_ACCEPT = "mobile/trade/accept.do";
        public static final String TRADE_LIST = "mobile/trade/list.do";
        public static final String TRADE_SELLER_REJECT = "mobile/trade/sellerReject.do";
        public static final String PAY_ACCOUNT_GET_BANKS = "mobile/payAccount/getBanks.do";
        public static final String PAY_ACCOUNT_BIND = "mobile/payAccount/bind.do";
        public static final String PAY_ACCOUNT_GET_BALANCE = "mobile/payAccount/getBalance.do";
        public static final String PAY_ACCOUNT_IS_SET = "mobile/payAccount/isSet.do";
        public static final String PAY_ACCOUNT_GET = "mobile/payAccount/getPayAccount.do";
        public static final String PAY_ACCOUNT_APPLY_CASH = "mobile/payAccount/applyCash.do";
        public static final String SKILL_INDEX = "mobile/index/list.do";
        public static final String SKILL_RECOMMEND = "mobile/index/recommend.do";
        public static final String SKILL_OF_MINE = "mobile/my/list.do";
        public static final String SKILL_CATEGORY_GET = "mobile/index/categorys.do";
        public static final String SKILL_DELETE = "mobile/my/delete.do";
        public static final String SKILL_UP = "mobile/my/up.do";
        public static final String SKILL_NEW = "g/pp/new";
        public static final String SKILL_EDIT = "g/pp/edit";
        public static final String SKILL_MOD = "g/pp/mod";
        public static final String SKILL_DETAIL = "g/pp/d";
        public static final String SKILL_CATEGORY_PICK = "g/pp/pickc";
    }

    /**
     * Read once at class initialisation from the cymevia.server system property, with a built-in
     * fallback. Setting the property after this class is loaded changes nothing. Joining is plain
     * concatenation: a base ending in "api" instead of "api/" would make the login target
     * "...apimobile/user/login.do".
     */
    private static final String DOMAIN_URI = System.getProperty("cymevia.server", "http://app.skillshop.example/");

    /**
     * One Gson is shared by every method, and Gson instances keep no per-call state between
     * fromJson calls. Date fields inside the decoded payloads are handled by the two adapters
     * registered for Date.class. setDateFormat(DateFormat.LONG) sets the style for Gson's own date
     * handling.
     */
    private static Gson sGson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new JsonDateDeserializer())
            .registerTypeAdapter(Date.class, new JsonDateSerializer())
            .setDateFormat(DateFormat.LONG)
            .create();

    /**
     * Sends token and devices. The devices field is always added to the list whatever the
     * argument, after StringUtils.nullToEmpty turns the Integer into the String that
     * BasicNameValuePair needs.
     */
    public static JsonRet<TouchData> touch(String token, Integer devices) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("devices", StringUtils.nullToEmpty(devices)));
        // Failure handling for the request, whether a bad status or no connection, is decided
        // inside HttpRequest.getStream. Any exception it throws leaves this method unchanged.
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.TOUCH, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        // The anonymous TypeToken subclass keeps the full generic type JsonRet<TouchData>, which
        // erasure would otherwise lose. Without it Gson would build the type parameter as plain
        // maps. Malformed JSON makes fromJson throw JsonSyntaxException, and a null string makes
        // it return null.
        JsonRet<TouchData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<TouchData>>(){}.getType());
        return ret;
    }


    /**
     * Posts token, username, password and type as four form fields in that order. Only type, an
     * Integer, goes through StringUtils.nullToEmpty; the String arguments are added exactly as
     * passed.
     */
    public static JsonRet<LoginData> login(String token, String username, String password, Integer type) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("type", StringUtils.nullToEmpty(type)));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.LOGIN, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<LoginData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<LoginData>>(){}.getType());
        return ret;
    }

    /**
     * Five form fields, all Strings added as given. The "code" field name is shared with
     * changePassword and forgetPassword.
     */
    public static JsonRet<RegisterData> register(String token, String username, String mobile, String code, String password) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("password", password));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.REGISTER, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<RegisterData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<RegisterData>>(){}.getType());
        return ret;
    }

    /**
     * Sends only the token and decodes the reply as LogoutData. Nothing in this class clears or
     * changes the token afterwards.
     */
    public static JsonRet<LogoutData> logout(String token) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.LOGOUT, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<LogoutData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<LogoutData>>(){}.getType());
        return ret;
    }

    /**
     * Sends the token and the mobile string unchanged; the reply is decoded as CheckMobileData.
     */
    public static JsonRet<CheckMobileData> checkMobile(String token, String mobile) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("mobile", mobile));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.CHECK_MOBILE, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<CheckMobileData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<CheckMobileData>>(){}.getType());
        return ret;
    }

    /**
     * Like login, mixes String fields passed as given with an Integer type field converted through
     * StringUtils.nullToEmpty.
     */
    public static JsonRet<MobileCodeData> getMobileCode(String token, String username, String mobile, Integer type) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("type", StringUtils.nullToEmpty(type)));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.GET_MOBILE_CODE, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<MobileCodeData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<MobileCodeData>>(){}.getType());
        return ret;
    }

    /**
     * Two form fields, token and password, with the reply decoded as CheckPasswordData.
     */
    public static JsonRet<CheckPasswordData> checkPassword(String token, String password) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("password", password));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.CHECK_PASSWORD, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<CheckPasswordData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<CheckPasswordData>>(){}.getType());
        return ret;
    }

    /**
     * All five fields are always added, so one request carries both the mobile/code pair and the
     * old/new password pair. Null arguments are not filtered out here.
     */
    public static JsonRet<ChangePasswordData> changePassword(String token, String mobile, String code, String oldPassword, String newPassword) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("oldPassword", oldPassword));
        params.add(new BasicNameValuePair("newPassword", newPassword));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.CHANGE_PASSWORD, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<ChangePasswordData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<ChangePasswordData>>(){}.getType());
        return ret;
    }

    /**
     * Same field set as changePassword minus oldPassword, posted to FORGET_PASSWORD.
     */
    public static JsonRet<ForgetPasswordData> forgetPassword(String token, String mobile, String code, String newPassword) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("mobile", mobile));
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("newPassword", newPassword));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.FORGET_PASSWORD, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<ForgetPasswordData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<ForgetPasswordData>>(){}.getType());
        return ret;
    }

    /**
     * Only the token is sent; the reply type is UserDetailData.
     */
    public static JsonRet<UserDetailData> userDetail(String token) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.USER_DETAIL, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<UserDetailData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<UserDetailData>>(){}.getType());
        return ret;
    }

    /**
     * Eleven form fields in parameter order. The String fields go in unchanged, so a null nickname
     * reaches HttpRequest as a null value instead of passing through StringUtils.nullToEmpty.
     */
    public static JsonRet<UserUpdateData> userUpdate(String token, String nickname, String sex, String birth, Integer provinceCode, Integer cityCode, Integer districtCode, Integer visible, String weixin, String qq, String introduce) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("nickname", nickname));
        params.add(new BasicNameValuePair("sex", sex));
        params.add(new BasicNameValuePair("birth", birth));
        // The three region codes and visible are Integers and are the only fields here converted
        // by StringUtils.nullToEmpty.
        params.add(new BasicNameValuePair("provinceCode", StringUtils.nullToEmpty(provinceCode)));
        params.add(new BasicNameValuePair("cityCode", StringUtils.nullToEmpty(cityCode)));
        params.add(new BasicNameValuePair("districtCode", StringUtils.nullToEmpty(districtCode)));
        params.add(new BasicNameValuePair("visible", StringUtils.nullToEmpty(visible)));
        params.add(new BasicNameValuePair("weixin", weixin));
        params.add(new BasicNameValuePair("qq", qq));
        params.add(new BasicNameValuePair("introduce", introduce));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.USER_UPDATE, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<UserUpdateData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<UserUpdateData>>(){}.getType());
        return ret;
    }

    /**
     * Token-only form post to AVATAR_GET, decoded as AvatarGetData.
     */
    public static JsonRet<AvatarGetData> avatarGet(String token) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.AVATAR_GET, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<AvatarGetData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<AvatarGetData>>(){}.getType());
        return ret;
    }

    /**
     * Despite its g/ path, this is a plain form post through HttpRequest, not a multipart upload.
     */
    public static JsonRet<AvatarDetailsData> avatarDetails(String token) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.AVATAR_DETAIL, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<AvatarDetailsData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<AvatarDetailsData>>(){}.getType());
        return ret;
    }

    /**
     * @param files 为新上传的头像图片
     */
    public static JsonRet<AvatarSetData> avatarSet(String token, List<File> files) throws Exception {
        // Builds the POST by hand instead of using HttpRequest because the body carries binary
        // file parts, which a name-value form list cannot hold.
        HttpPost httpPost = new HttpPost(DOMAIN_URI + ActionUrl.AVATAR_SET);
        // A new client is created on every call. No timeouts or connection settings are set here,
        // so the library defaults apply.
        HttpClient httpClient = new DefaultHttpClient();
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // A two-argument addTextBody uses HttpClient's ContentType.DEFAULT_TEXT, which is
        // text/plain with ISO-8859-1.
        builder.addTextBody("token", token);
        // A null list and an empty list both send only the token part. Otherwise each file becomes
        // its own part under the repeated name "files", with file.getPath() as the part's
        // filename, so the receiver sees the whole local path rather than just the file name.
        if(files != null) {
            for(File file: files) {
                //请务必调用此方法以处理图片过大的问题
                builder.addBinaryBody("files", BitmapUtils.compress(file), ContentType.DEFAULT_BINARY, file.getPath());
            }
        }
        // build() fixes the parts in the order they were added: token first, then files in list
        // order.
        httpPost.setEntity(builder.build());
        HttpResponse response = httpClient.execute(httpPost);
        HttpEntity entity = null;
        // Only a 200 response has its entity taken. For any other status entity stays null, and
        // the next line passes null to Utils.convertStreamToString, so the returned value then
        // depends on that helper and on Gson's treatment of its output.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            entity = response.getEntity();
        }
        String jsonStr = Utils.convertStreamToString(entity != null ? entity.getContent() : null);
        // Same TypeToken technique as the form-post methods, keeping AvatarSetData as the concrete
        // payload type.
        JsonRet<AvatarSetData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<AvatarSetData>>(){}.getType());
        return ret;
    }

    /**
     * @param files 为新上传的头像图片
     * @param image 以 JSON 形式发送
     */
    public static JsonRet<AvatarModData> avatarMod(String token, List<File> files, String image) throws Exception {
        // Same flow as avatarSet, with one more text part carrying image.
        HttpPost httpPost = new HttpPost(DOMAIN_URI + ActionUrl.AVATAR_MOD);
        HttpClient httpClient = new DefaultHttpClient();
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.addTextBody("token", token);
        if(files != null) {
            for(File file: files) {
                //请务必调用此方法以处理图片过大的问题
                builder.addBinaryBody("files", BitmapUtils.compress(file), ContentType.DEFAULT_BINARY, file.getPath());
            }
        }
        // The image part is added after all file parts and declared as application/json.
        // ContentType.APPLICATION_JSON carries UTF-8, unlike the token part's default text type.
        builder.addTextBody("image", image, ContentType.APPLICATION_JSON);
        httpPost.setEntity(builder.build());
        // The request runs once with no retry. An I/O failure surfaces as an exception from
        // execute.
        HttpResponse response = httpClient.execute(httpPost);
        HttpEntity entity = null;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            entity = response.getEntity();
        }
        // Reads the body only when the status check above found 200; otherwise null is handed on,
        // as in avatarSet.
        String jsonStr = Utils.convertStreamToString(entity != null ? entity.getContent() : null);
        JsonRet<AvatarModData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<AvatarModData>>(){}.getType());
        return ret;
    }

    /**
     * Token-only form post to PAY_ACCOUNT_GET_BANKS, decoded as PayAccountGetBanksData.
     */
    public static JsonRet<PayAccountGetBanksData> payAccountGetBanks(String token) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.PAY_ACCOUNT_GET_BANKS, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<PayAccountGetBanksData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<PayAccountGetBanksData>>(){}.getType());
        return ret;
    }

    /**
     * Nine form fields in parameter order. type, bankId and the two region codes are Integers
     * converted through StringUtils.nullToEmpty. bankBranch, accountHolderName, payAccount and
     * password are Strings added as given, all in the same request.
     */
    public static JsonRet<PayAccountBindData> payAccountBind(String token, Integer type, Integer bankId, Integer provinceRegionCode, Integer cityRegionCode, String bankBranch, String accountHolderName, String payAccount, String password) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("type", StringUtils.nullToEmpty(type)));
        params.add(new BasicNameValuePair("bankId", StringUtils.nullToEmpty(bankId)));
        params.add(new BasicNameValuePair("provinceRegionCode", StringUtils.nullToEmpty(provinceRegionCode)));
        params.add(new BasicNameValuePair("cityRegionCode", StringUtils.nullToEmpty(cityRegionCode)));
        params.add(new BasicNameValuePair("bankBranch", bankBranch));
        params.add(new BasicNameValuePair("accountHolderName", accountHolderName));
        params.add(new BasicNameValuePair("payAccount", payAccount));
        params.add(new BasicNameValuePair("password", password));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.PAY_ACCOUNT_BIND, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<PayAccountBindData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<PayAccountBindData>>(){}.getType());
        return ret;
    }

    /**
     * Token-only form post; the reply type is PayAccountGetBalanceData.
     */
    public static JsonRet<PayAccountGetBalanceData> payAccountGetBalance(String token) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.PAY_ACCOUNT_GET_BALANCE, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<PayAccountGetBalanceData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<PayAccountGetBalanceData>>(){}.getType());
        return ret;
    }

    /**
     * Token-only form post to PAY_ACCOUNT_IS_SET, decoded as PayAccountIsSetData.
     */
    public static JsonRet<PayAccountIsSetData> payAccountIsSet(String token) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.PAY_ACCOUNT_IS_SET, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<PayAccountIsSetData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<PayAccountIsSetData>>(){}.getType());
        return ret;
    }

    /**
     * Token-only form post to PAY_ACCOUNT_GET, decoded as PayAccountGetData.
     */
    public static JsonRet<PayAccountGetData> payAccountGet(String token) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.PAY_ACCOUNT_GET, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<PayAccountGetData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<PayAccountGetData>>(){}.getType());
        return ret;
    }

    /**
     * money is a Double, so its text on the wire is whatever StringUtils.nullToEmpty produces for
     * a Double. Any rounding or decimal formatting the server expects must already be applied by
     * the caller.
     */
    public static JsonRet<PayAccountApplyCashData> payAccountApplyCash(String token, Double money, String password) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("money", StringUtils.nullToEmpty(money)));
        params.add(new BasicNameValuePair("password", password));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.PAY_ACCOUNT_APPLY_CASH, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<PayAccountApplyCashData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<PayAccountApplyCashData>>(){}.getType());
        return ret;
    }

    /**
     * pageIndex and pageSize are passed through unchecked. Whether the first page is 0 or 1, and
     * any upper limit on pageSize, is left to the server.
     */
    public static JsonRet<TradeListData> tradeList(String token, Integer pageIndex, Integer pageSize) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("pageIndex", StringUtils.nullToEmpty(pageIndex)));
        params.add(new BasicNameValuePair("pageSize", StringUtils.nullToEmpty(pageSize)));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.TRADE_LIST, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<TradeListData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<TradeListData>>(){}.getType());
        return ret;
    }

    /**
     * The order is identified only by orderId, converted from Integer through
     * StringUtils.nullToEmpty.
     */
    public static JsonRet<TradeAcceptData> tradeAccept(String token, Integer orderId) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("orderId", StringUtils.nullToEmpty(orderId)));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.TRADE_ACCEPT, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<TradeAcceptData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<TradeAcceptData>>(){}.getType());
        return ret;
    }

    /**
     * Same two fields as tradeAccept, posted to TRADE_SELLER_REJECT.
     */
    public static JsonRet<TradeSellerRejectData> tradeSellerReject(String token, Integer orderId) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("orderId", StringUtils.nullToEmpty(orderId)));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.TRADE_SELLER_REJECT, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<TradeSellerRejectData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<TradeSellerRejectData>>(){}.getType());
        return ret;
    }

    /**
     * Same paging fields as tradeList, posted to SKILL_INDEX.
     */
    public static JsonRet<SkillIndexData> skillIndex(String token, Integer pageIndex, Integer pageSize) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("pageIndex", StringUtils.nullToEmpty(pageIndex)));
        params.add(new BasicNameValuePair("pageSize", StringUtils.nullToEmpty(pageSize)));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.SKILL_INDEX, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<SkillIndexData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<SkillIndexData>>(){}.getType());
        return ret;
    }

    /**
     * Adds a category Integer before the paging fields. Like the others, it is always present in
     * the list even when the argument is null.
     */
    public static JsonRet<SkillRecommendData> skillRecommend(String token, Integer category, Integer pageIndex, Integer pageSize) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("category", StringUtils.nullToEmpty(category)));
        params.add(new BasicNameValuePair("pageIndex", StringUtils.nullToEmpty(pageIndex)));
        params.add(new BasicNameValuePair("pageSize", StringUtils.nullToEmpty(pageSize)));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.SKILL_RECOMMEND, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<SkillRecommendData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<SkillRecommendData>>(){}.getType());
        return ret;
    }

    /**
     * Same paging fields as tradeList and skillIndex, posted to SKILL_OF_MINE.
     */
    public static JsonRet<SkillOfMineData> skillOfMine(String token, Integer pageIndex, Integer pageSize) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("pageIndex", StringUtils.nullToEmpty(pageIndex)));
        params.add(new BasicNameValuePair("pageSize", StringUtils.nullToEmpty(pageSize)));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.SKILL_OF_MINE, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<SkillOfMineData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<SkillOfMineData>>(){}.getType());
        return ret;
    }

    /**
     * @param files 为新上传的图片
     * @param skill 商品参数
     */
    public static JsonRet<SkillNewData> skillNew(String token, List<File> files, String skill) throws Exception {
        // Multipart upload like avatarSet. The skill argument must already be a serialized JSON
        // string, because sGson is not used to encode it here.
        HttpPost httpPost = new HttpPost(DOMAIN_URI + ActionUrl.SKILL_NEW);
        HttpClient httpClient = new DefaultHttpClient();
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.addTextBody("token", token);
        // The skill JSON is sent under the part name "prod", not "skill". It is added before the
        // files, whereas avatarMod and skillMod add their JSON parts after the files.
        builder.addTextBody("prod", skill, ContentType.APPLICATION_JSON);
        // Each file becomes its own "files" part in list order; a null or empty list adds none.
        if(files != null) {
            for(File file: files) {
                //请务必调用此方法以处理图片过大的问题
                builder.addBinaryBody("files", BitmapUtils.compress(file), ContentType.DEFAULT_BINARY, file.getPath());
            }
        }
        httpPost.setEntity(builder.build());
        HttpResponse response = httpClient.execute(httpPost);
        HttpEntity entity = null;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            entity = response.getEntity();
        }
        // The body is read only when the status was 200; any other status leaves entity null.
        String jsonStr = Utils.convertStreamToString(entity != null ? entity.getContent() : null);
        JsonRet<SkillNewData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<SkillNewData>>(){}.getType());
        return ret;
    }

    /**
     * @param skill 商品参数
     */
    public static JsonRet<SkillEditData> skillEdit(String token, String skill) throws Exception {
        // Uses a multipart body even though it carries only two text parts, token and prod, with
        // no files.
        HttpPost httpPost = new HttpPost(DOMAIN_URI + ActionUrl.SKILL_EDIT);
        HttpClient httpClient = new DefaultHttpClient();
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.addTextBody("token", token);
        // Same "prod" part name and application/json type as skillNew and skillMod.
        builder.addTextBody("prod", skill, ContentType.APPLICATION_JSON);
        httpPost.setEntity(builder.build());
        HttpResponse response = httpClient.execute(httpPost);
        HttpEntity entity = null;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            entity = response.getEntity();
        }
        String jsonStr = Utils.convertStreamToString(entity != null ? entity.getContent() : null);
        JsonRet<SkillEditData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<SkillEditData>>(){}.getType());
        return ret;
    }

    /**
     * @param skill 商品参数
     * @param image 以 JSON 形式发送
     */
    public static JsonRet<SkillModData> skillMod(String token, List<File> files, String skill, String image) throws Exception {
        // Combines skillNew and avatarMod: file parts first, then prod, then image, in that order
        // in the built body.
        HttpPost httpPost = new HttpPost(DOMAIN_URI + ActionUrl.SKILL_MOD);
        HttpClient httpClient = new DefaultHttpClient();
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.addTextBody("token", token);
        if(files != null) {
            for(File file: files) {
                //请务必调用此方法以处理图片过大的问题
                builder.addBinaryBody("files", BitmapUtils.compress(file), ContentType.DEFAULT_BINARY, file.getPath());
            }
        }
        // The skill JSON goes under "prod", matching skillNew and skillEdit.
        builder.addTextBody("prod", skill, ContentType.APPLICATION_JSON);
        // image is sent as a second application/json part, as in avatarMod.
        builder.addTextBody("image", image, ContentType.APPLICATION_JSON);
        httpPost.setEntity(builder.build());
        HttpResponse response = httpClient.execute(httpPost);
        HttpEntity entity = null;
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            entity = response.getEntity();
        }
        String jsonStr = Utils.convertStreamToString(entity != null ? entity.getContent() : null);
        JsonRet<SkillModData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<SkillModData>>(){}.getType());
        return ret;
    }

    /**
     * Form post to SKILL_DELETE with the skill's id and the token.
     */
    public static JsonRet<SkillDeleteData> skillDelete(String token, Integer skillId) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        // The skillId argument is sent under the field name "productId"; the server field name
        // differs from the Java parameter.
        params.add(new BasicNameValuePair("productId", StringUtils.nullToEmpty(skillId)));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.SKILL_DELETE, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<SkillDeleteData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<SkillDeleteData>>(){}.getType());
        return ret;
    }

    /**
     * Form post through HttpRequest even though SKILL_DETAIL is a g/ path.
     */
    public static JsonRet<SkillDetailData> skillDetail(String token, Integer skillId) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        // Here the id is sent as "pid", not "productId" as in skillDelete and skillUp, so the
        // field name depends on the endpoint.
        params.add(new BasicNameValuePair("pid", StringUtils.nullToEmpty(skillId)));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.SKILL_DETAIL, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<SkillDetailData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<SkillDetailData>>(){}.getType());
        return ret;
    }

    /**
     * Sends the id as "productId" plus a status Integer. Both Integers go through
     * StringUtils.nullToEmpty.
     */
    public static JsonRet<SkillUpData> skillUp(String token, Integer skillId, Integer status) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("productId", StringUtils.nullToEmpty(skillId)));
        params.add(new BasicNameValuePair("status", StringUtils.nullToEmpty(status)));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.SKILL_UP, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<SkillUpData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<SkillUpData>>(){}.getType());
        return ret;
    }

    /**
     * Token-only form post; the reply type is SkillCategoryGetData.
     */
    public static JsonRet<SkillCategoryGetData> skillCategoryGet(String token) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.SKILL_CATEGORY_GET, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<SkillCategoryGetData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<SkillCategoryGetData>>(){}.getType());
        return ret;
    }

    /**
     * Sends the skill id as "pid" and a categoryId, plus a free-text category.
     */
    public static JsonRet<SkillCategoryPickData> skillCategoryPick(String token, Integer skillId, Integer categoryId, String otherCategory) throws Exception {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("pid", StringUtils.nullToEmpty(skillId)));
        params.add(new BasicNameValuePair("categoryId", StringUtils.nullToEmpty(categoryId)));
        // otherCategory is sent as "otherCate" unchanged, so a null reaches HttpRequest as a null
        // value.
        params.add(new BasicNameValuePair("otherCate", otherCategory));
        InputStream in = HttpRequest.getStream(DOMAIN_URI + ActionUrl.SKILL_CATEGORY_PICK, params, HttpRequest.Method.POST);
        String jsonStr = Utils.convertStreamToString(in);
        JsonRet<SkillCategoryPickData> ret = sGson.fromJson(jsonStr, new TypeToken<JsonRet<SkillCategoryPickData>>(){}.getType());
        return ret;
    }
}
