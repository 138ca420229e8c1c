// Stand-in for the game maker's account server (the paths of SdkConstants.ServerEndpoints.API_PATH_BY_TYPE,
// /api/sdk/account/reset_quick and the relation requests): accounts with player id and password as the client
// encodes them (PasswordEncoder), tokens, quick-login (device) accounts, third-party logins by open id and token,
// activation codes, codes "sent" by e-mail (an outbox that tests read), e-mail/phone associations and bindings.
package com.galnotra.server;

import com.galnotra.sdk.PasswordEncoder;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.server.SdkServer.Refused;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import static com.galnotra.server.SdkServer.intOf;
import static com.galnotra.server.SdkServer.need;

public final class Accounts {

    // error codes; the client maps these to its messages
    /** find password: "This account does not exist." */
    public static final int NO_ACCOUNT = 101;
    /** login: "The player ID or the password is wrong." (also a third-party token that the sign-in service did not give) */
    public static final int WRONG_PASSWORD = 102;
    /** register: "This player ID is already registered." */
    public static final int REGISTERED = 103;
    /** login: the same message as 102 */
    public static final int UNKNOWN_PLAYER = 113;
    /** bind: "This ... account is already bound to another player." */
    public static final int BOUND_ELSEWHERE = 114;
    /** "The verification code is wrong." */
    public static final int WRONG_CODE = 116;
    /** find password: the account has no e-mail address (shown as "This account does not exist.") */
    public static final int NO_EMAIL = 122;
    /** login and register: the client asks for an activation code and sends it again */
    public static final int ACTIVATION = 150;
    // error codes the client shows as "Connection failed (N)"
    /** app_uid / app_token do not match */
    public static final int BAD_TOKEN = 110;

    // login types (LoginType.getLoginType())
    static final int QUICK = 0;
    static final int LILITH = 1;
    static final int FACEBOOK = 2;

    static final int PER_PAGE = 20;

    /** An account; tests may read and change it */
    public static final class Account {
        public final long appUid;
        public final String token;
        /** Player id and password (as sent: PasswordEncoder.encode) of a Lilith login, or null */
        public String playerId;
        public String pass;
        /** Device (android id) of a quick login, or null */
        public String deviceId;
        /** Third-party logins: login type -&gt; open id */
        public final Map<Integer, String> thirdParty = new TreeMap<Integer, String>();
        public String email;
        public String phone;

        Account(long appUid, String token) {
            this.appUid = appUid;
            this.token = token;
        }

        /** The login types bound to the account */
        public List<Integer> bindings() {
            List<Integer> types = new ArrayList<Integer>();
            if (deviceId != null) {
                types.add(QUICK);
            }
            if (playerId != null) {
                types.add(LILITH);
            }
            types.addAll(thirdParty.keySet());
            return types;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<Account>();
    // "type:open id" -> access token that the sign-in service gave
    private final Map<String, String> thirdPartyTokens = new HashMap<String, String>();
    private final Set<String> activationCodes = new HashSet<String>();
    private boolean activationRequired;
    // {address, code} in the order sent; and the code pending for each address
    private final List<String[]> outbox = new ArrayList<String[]>();
    private final Map<String, String> pendingCodes = new HashMap<String, String>();
    // {from uid, to uid, created millis}, with request type id and ext
    private final List<Object[]> gameRequests = new ArrayList<Object[]>();
    private final List<String> appRequestTokens = new ArrayList<String>();
    // Facebook open id -> what Facebook's Graph API tells of that user
    private final Map<String, JSONObject> facebookProfiles = new HashMap<String, JSONObject>();
    private long nextUid;

    synchronized void reset() {
        accounts.clear();
        thirdPartyTokens.clear();
        activationCodes.clear();
        activationRequired = false;
        outbox.clear();
        pendingCodes.clear();
        gameRequests.clear();
        appRequestTokens.clear();
        facebookProfiles.clear();
        nextUid = 100001;
    }

    // ---- what tests read and set ----

    /** Registers a Lilith account as the client's register would; returns its app uid */
    public synchronized long addAccount(String playerId, String password) {
        Account account = newAccount();
        account.playerId = playerId;
        account.pass = PasswordEncoder.encode(password);
        return account.appUid;
    }

    /** A third-party login that the sign-in service (Facebook, Google: LoginType.getLoginType()) vouches for */
    public synchronized void addThirdParty(int loginType, String openId, String accessToken) {
        thirdPartyTokens.put(loginType + ":" + openId, accessToken);
    }

    /** What Facebook's Graph API tells of a Facebook user (fields such as name, email, gender, picture) */
    public synchronized void setFacebookProfile(String openId, JSONObject profile) {
        facebookProfiles.put(openId, profile);
    }

    /**
     * Facebook's Graph API /me (graph.facebook.com stands in here too): the Facebook user whose access token it is,
     * with the fields asked for that Facebook knows; a token Facebook did not give is refused.
     */
    synchronized JSONObject facebookMe(Map<String, String> params) throws JSONException {
        String token = need(params, "access_token");
        String prefix = LoginType.TYPE_FACEBOOK_LOGIN.getLoginType() + ":";
        for (Map.Entry<String, String> entry : thirdPartyTokens.entrySet()) {
            if (entry.getKey().startsWith(prefix) && token.equals(entry.getValue())) {
                String openId = entry.getKey().substring(prefix.length());
                JSONObject me = new JSONObject().put("id", openId);
                JSONObject profile = facebookProfiles.get(openId);
                String fields = params.get("fields");
                if (profile != null && fields != null) {
                    for (String field : fields.split(",")) {
                        if (profile.has(field)) {
                            me.put(field, profile.get(field));
                        }
                    }
                }
                return me;
            }
        }
        throw new Refused(190, "Invalid OAuth access token.");
    }

    /** When required, a new account needs one of the activation codes (each works once) */
    public synchronized void requireActivation(boolean required, String... codes) {
        activationRequired = required;
        activationCodes.addAll(java.util.Arrays.asList(codes));
    }

    /** The codes sent so far: {address, code} */
    public synchronized List<String[]> outbox() {
        return new ArrayList<String[]>(outbox);
    }

    /** The last code sent to an address, or null */
    public synchronized String lastCode(String address) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(address)) {
                return outbox.get(i)[1];
            }
        }
        return null;
    }

    public synchronized List<Account> accounts() {
        return new ArrayList<Account>(accounts);
    }

    /** The account of a Lilith player id, or null */
    public synchronized Account account(String playerId) {
        return find(a -> playerId.equals(a.playerId));
    }

    public synchronized Account account(long appUid) {
        return find(a -> a.appUid == appUid);
    }

    /** A game request (Facebook app request) that one player sent another */
    public synchronized void addGameRequest(long fromUid, long toUid, String requestTypeId, String ext) {
        gameRequests.add(new Object[]{fromUid, toUid, System.currentTimeMillis(), requestTypeId, ext});
    }

    /** The Facebook tokens sent to /api/sdk/relation/app_requests */
    public synchronized List<String> appRequestTokens() {
        return new ArrayList<String>(appRequestTokens);
    }

    // ---- requests ----

    /** The reply to an account request, or null for a path that is not one */
    synchronized JSONObject handle(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "/api/sdk/account/login":
                return login(params);
            case "/api/sdk/account/register":
                return register(params);
            case "/api/sdk/account/login_by_type":
                return bind(params);
            case "/api/sdk/account/verify_code":
                return resetPassword(params);
            case "/api/sdk/account/associate":
                return associate(params, true);
            case "/api/sdk/account/associate_code":
                return sendCode(need(params, "player_id"));
            case "/api/sdk/account/info":
                return info(authorized(params));
            case "/api/sdk/account/reset_quick":
                return resetQuick(authorized(params));
            case "/api/sdk/assoc/types":
                return associationTypes(params);
            case "/api/sdk/assoc/status":
                return sendFindPasswordCode(params);
            case "/api/sdk/assoc/associate":
                return associate(params, false);
            case "/api/sdk/assoc/dissociate":
                return dissociate(params);
            case "/api/sdk/relation/get_requests":
                return gameRequests(params);
            case "/api/sdk/relation/app_requests":
                return appRequests(params);
            default:
                return null;
        }
    }

    /** The account of app_uid + app_token */
    synchronized Account authorized(Map<String, String> params) {
        String uid = params.get("app_uid");
        String token = params.get("app_token");
        Account account = find(a -> String.valueOf(a.appUid).equals(uid));
        if (account == null || !account.token.equals(token)) {
            throw new Refused(BAD_TOKEN, "the app token is not valid");
        }
        return account;
    }

    // type: none = auto login (player_id = app uid, pass = app token), 0 quick (device), 1 Lilith, 2.. third party
    private JSONObject login(Map<String, String> params) throws JSONException {
        String playerId = need(params, "player_id");
        String pass = params.containsKey("pass") ? params.get("pass") : "";
        int type = intOf(params, "type", -1);
        Account account;
        boolean created = false;
        if (type < 0) {
            account = find(a -> String.valueOf(a.appUid).equals(playerId));
            if (account == null || !account.token.equals(pass)) {
                throw new Refused(BAD_TOKEN, "the app token is not valid");
            }
        } else if (type == QUICK) {
            account = find(a -> playerId.equals(a.deviceId));
            if (account == null) {
                account = create(params);
                account.deviceId = playerId;
                created = true;
            }
        } else if (type == LILITH) {
            account = checkPassword(playerId, pass);
        } else {
            checkThirdParty(type, playerId, pass);
            account = find(a -> playerId.equals(a.thirdParty.get(type)));
            if (account == null) {
                account = create(params);
                account.thirdParty.put(type, playerId);
                created = true;
            }
        }
        return loginReply(account, created);
    }

    private JSONObject register(Map<String, String> params) throws JSONException {
        String playerId = need(params, "player_id");
        String pass = need(params, "pass");
        if (account(playerId) != null) {
            throw new Refused(REGISTERED, "the player id is registered");
        }
        Account account = create(params);
        account.playerId = playerId;
        account.pass = pass;
        return loginReply(account, true);
    }

    // login_by_type: binds a login to the account of app_uid/app_token; is_reg=1 with type 1 gives it a new player id
    private JSONObject bind(Map<String, String> params) throws JSONException {
        Account account = authorized(params);
        String playerId = need(params, "player_id");
        String pass = params.containsKey("pass") ? params.get("pass") : "";
        int type = intOf(params, "type", -1);
        Account owner;
        if (type == LILITH && "1".equals(params.get("is_reg"))) {
            if (account(playerId) != null) {
                throw new Refused(REGISTERED, "the player id is registered");
            }
            account.playerId = playerId;
            account.pass = need(params, "pass");
            owner = account;
        } else if (type == LILITH) {
            owner = checkPassword(playerId, pass);
        } else if (type == QUICK) {
            owner = find(a -> playerId.equals(a.deviceId));
            if (owner == null) {
                account.deviceId = playerId;
                owner = account;
            }
        } else if (type > LILITH) {
            checkThirdParty(type, playerId, pass);
            owner = find(a -> playerId.equals(a.thirdParty.get(type)));
            if (owner == null) {
                account.thirdParty.put(type, playerId);
                owner = account;
            }
        } else {
            throw new Refused(SdkServer.BAD_REQUEST, "missing type");
        }
        if (owner != account) {
            throw new Refused(BOUND_ELSEWHERE, "the login is bound to another player");
        }
        return loginReply(account, false);
    }

    // verify_code: the code sent for find-password, and the new password
    private JSONObject resetPassword(Map<String, String> params) throws JSONException {
        Account account = byAddress(need(params, "player_id"));
        String pass = need(params, "pass");
        takeCode(mailAddress(account), need(params, "code"));
        account.pass = pass;
        return new JSONObject();
    }

    // assoc/status with assoc_type 1: sends the find-password code to the account's e-mail address
    private JSONObject sendFindPasswordCode(Map<String, String> params) throws JSONException {
        String address = mailAddress(byAddress(need(params, "player_id")));
        if (address == null) {
            throw new Refused(NO_EMAIL, "the account has no e-mail address");
        }
        return sendCode(address);
    }

    private JSONObject sendCode(String address) throws JSONException {
        String code = String.format("%06d", random.nextInt(1000000));
        outbox.add(new String[]{address, code});
        pendingCodes.put(address, code);
        return new JSONObject().put(address.contains("@") ? "email" : "phone", address);
    }

    // associate (with the code sent to id) or assoc/associate: assoc_type 0 phone, 1 e-mail
    private JSONObject associate(Map<String, String> params, boolean withCode) throws JSONException {
        Account account = authorized(params);
        String id = need(params, "id");
        boolean email = intOf(params, "assoc_type", 0) == 1;
        Account owner = find(a -> id.equals(email ? a.email : a.phone));
        if (owner != null && owner != account) {
            throw new Refused(BOUND_ELSEWHERE, "the address is bound to another player");
        }
        if (withCode) {
            takeCode(id, need(params, "code"));
        }
        if (email) {
            account.email = id;
        } else {
            account.phone = id;
        }
        return new JSONObject().put("id", id);
    }

    private JSONObject dissociate(Map<String, String> params) throws JSONException {
        Account account = authorized(params);
        String id = need(params, "id");
        if (id.equals(account.phone)) {
            account.phone = null;
        } else if (id.equals(account.email)) {
            account.email = null;
        } else {
            throw new Refused(SdkServer.BAD_REQUEST, "not associated: " + id);
        }
        return new JSONObject().put("id", id);
    }

    private JSONObject associationTypes(Map<String, String> params) throws JSONException {
        Account account = byAddress(need(params, "id"));
        JSONArray types = new JSONArray();
        if (account.phone != null) {
            types.put(0);
        }
        if (account.email != null) {
            types.put(1);
        }
        return new JSONObject().put("types", types);
    }

    private JSONObject info(Account account) throws JSONException {
        return new JSONObject().put("app_uid", account.appUid).put("player_id", account.playerId)
                .put("bindings", new JSONArray(account.bindings()))
                .put("phone", account.phone).put("email", account.email);
    }

    // reset_quick: the device no longer logs in to this account; its next quick login makes a new one
    private JSONObject resetQuick(Account account) {
        if (account.deviceId == null) {
            throw new Refused(SdkServer.BAD_REQUEST, "not a quick-login account");
        }
        account.deviceId = null;
        return new JSONObject();
    }

    // get_requests: the game requests of req_id that the player sent (to_data) and received (from_data), by page
    private JSONObject gameRequests(Map<String, String> params) throws JSONException {
        long uid = authorized(params).appUid;
        String type = params.get("req_id");
        int page = Math.max(1, intOf(params, "page", 1));
        JSONArray to = new JSONArray();
        JSONArray from = new JSONArray();
        int toCount = 0;
        int fromCount = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        for (Object[] request : gameRequests) {
            if (type != null && !type.isEmpty() && !type.equals(request[3])) {
                continue;
            }
            boolean sent = (Long) request[0] == uid;
            if (!sent && (Long) request[1] != uid) {
                continue;
            }
            int index = sent ? toCount++ : fromCount++;
            if (index >= (page - 1) * PER_PAGE && index < page * PER_PAGE) {
                (sent ? to : from).put(new JSONObject().put("uid", request[sent ? 1 : 0]).put("ext", request[4])
                        .put("created_time", format.format(new Date((Long) request[2]))));
            }
        }
        return new JSONObject().put("per_page", PER_PAGE).put("total_to_count", toCount)
                .put("total_from_count", fromCount).put("to_data", to).put("from_data", from);
    }

    // app_requests: a Facebook token of a player, for the server's own Facebook requests
    private JSONObject appRequests(Map<String, String> params) {
        String token = need(params, "token");
        boolean known = false;
        for (Map.Entry<String, String> entry : thirdPartyTokens.entrySet()) {
            known |= entry.getKey().startsWith(FACEBOOK + ":") && token.equals(entry.getValue());
        }
        if (!known) {
            throw new Refused(BAD_TOKEN, "not a Facebook token");
        }
        appRequestTokens.add(token);
        return new JSONObject();
    }

    // ---- helpers ----

    private Account find(Predicate<Account> test) {
        for (Account account : accounts) {
            if (test.test(account)) {
                return account;
            }
        }
        return null;
    }

    private Account newAccount() {
        byte[] token = new byte[16];
        random.nextBytes(token);
        StringBuilder hex = new StringBuilder();
        for (byte b : token) {
            hex.append(String.format("%02x", b));
        }
        Account account = new Account(nextUid++, hex.toString());
        accounts.add(account);
        return account;
    }

    // a new account; when activation is required, the request's activation_code must be one of the codes
    private Account create(Map<String, String> params) {
        if (activationRequired && !activationCodes.remove(params.get("activation_code"))) {
            throw new Refused(ACTIVATION, "an activation code is needed");
        }
        return newAccount();
    }

    private Account checkPassword(String playerId, String pass) {
        Account account = account(playerId);
        if (account == null) {
            throw new Refused(UNKNOWN_PLAYER, "no such player id");
        }
        if (!account.pass.equals(pass)) {
            throw new Refused(WRONG_PASSWORD, "wrong password");
        }
        return account;
    }

    private void checkThirdParty(int type, String openId, String token) {
        if (token.isEmpty() || !token.equals(thirdPartyTokens.get(type + ":" + openId))) {
            throw new Refused(WRONG_PASSWORD, "the sign-in token is not valid");
        }
    }

    // the account whose player id, e-mail or phone is the given one
    private Account byAddress(String id) {
        Account account = find(a -> id.equals(a.playerId) || id.equals(a.email) || id.equals(a.phone));
        if (account == null) {
            throw new Refused(NO_ACCOUNT, "no such account");
        }
        return account;
    }

    // where find-password codes go: the bound e-mail, else a player id that is an e-mail address
    private static String mailAddress(Account account) {
        if (account.email != null) {
            return account.email;
        }
        return account.playerId != null && account.playerId.contains("@") ? account.playerId : null;
    }

    private void takeCode(String address, String code) {
        if (address == null || !code.equals(pendingCodes.get(address))) {
            throw new Refused(WRONG_CODE, "wrong code");
        }
        pendingCodes.remove(address);
    }

    private static JSONObject loginReply(Account account, boolean created) throws JSONException {
        return new JSONObject().put("app_uid", account.appUid).put("app_token", account.token)
                .put("is_reg", created).put("bindings", new JSONArray(account.bindings()))
                .put("phone", account.phone).put("email", account.email);
    }
}
