/*
 * Stand-in for the pay plugin's bridge service (HostBridgeServer.PLUGIN_BRIDGE_SERVICE) and the
 * sign-in and payment service behind it. It has no screens: login creates a guest account, and
 * each call answers its callback at once. Payment answers unpaid unless setPayAllowed(true) was
 * called, which only a test does.
 */
package com.beldara.twgame.sdk.bridge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PayPluginBridgeService extends Service {

    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";

    private static final Map<String, JSONObject> accountsByToken = new HashMap<>();
    private static int nextUid = 100001;
    private static volatile boolean payAllowed = false;

    private final List<IPayPluginCallback> callbacks = new ArrayList<>();

    public static void setPayAllowed(boolean allowed) {
        payAllowed = allowed;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static synchronized JSONObject createAccount(String gameId) throws JSONException {
        int uid = nextUid++;
        JSONObject account = new JSONObject()
                .put("Uid", String.valueOf(uid))
                .put("Account", "guest" + uid)
                .put("AuthToken", UUID.randomUUID().toString())
                .put("Gid", gameId)
                .put("Mid", "")
                .put("LoginButton", 1)
                .put("PartnerTypeId", 0)
                .put("PartnerTypeName", "guest");
        accountsByToken.put(account.getString("AuthToken"), account);
        return account;
    }

    private interface Answer {
        void send(IPayPluginCallback callback) throws RemoteException;
    }

    private void answerAll(Answer answer) throws RemoteException {
        for (IPayPluginCallback callback : new ArrayList<>(callbacks)) {
            answer.send(callback);
        }
    }

    private final IPayPluginImpl.Stub binder = new IPayPluginImpl.Stub() {
        @Override
        public void registerCallback(IPayPluginCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void unregisterCallback(IPayPluginCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void login(String gameId, String company, int orientation) throws RemoteException {
            try {
                final String account = createAccount(gameId).toString();
                answerAll(new Answer() {
                    public void send(IPayPluginCallback callback) throws RemoteException {
                        callback.onLoginCallback(0, "", account);
                    }
                });
            } catch (JSONException e) {
                throw new RemoteException(e.getMessage());
            }
        }

        @Override
        public void reLogin(String gameId, String company, int orientation, String uid, String account,
                            String authToken, boolean loggedIn, int partnerTypeId) throws RemoteException {
            try {
                final String json = new JSONObject()
                        .put("Uid", uid)
                        .put("Account", account)
                        .put("AuthToken", authToken)
                        .put("Gid", gameId)
                        .put("PartnerTypeId", partnerTypeId)
                        .toString();
                answerAll(new Answer() {
                    public void send(IPayPluginCallback callback) throws RemoteException {
                        callback.onLoginCallback(0, "", json);
                    }
                });
            } catch (JSONException e) {
                throw new RemoteException(e.getMessage());
            }
        }

        @Override
        public void changeAccount(String gameId, String company, int orientation, String authToken) throws RemoteException {
            try {
                final String account = createAccount(gameId).toString();
                answerAll(new Answer() {
                    public void send(IPayPluginCallback callback) throws RemoteException {
                        callback.onChangeAccountCallback(0, "", account);
                    }
                });
            } catch (JSONException e) {
                throw new RemoteException(e.getMessage());
            }
        }

        @Override
        public void bind(String gameId, String company, int orientation, final String authToken,
                         int loginButton) throws RemoteException {
            final JSONObject account;
            synchronized (PayPluginBridgeService.class) {
                account = accountsByToken.get(authToken);
            }
            answerAll(new Answer() {
                public void send(IPayPluginCallback callback) throws RemoteException {
                    if (account == null) {
                        callback.onBindCallback(-3002, "account not found", "");
                    } else {
                        callback.onBindCallback(0, "", account.toString());
                    }
                }
            });
        }

        @Override
        public void pay(String gameId, String company, int orientation, String orderSerial, String productId,
                        String productName, String productPrice, String currencyType, String extInfo,
                        int paymentType, boolean isExamineUrl) throws RemoteException {
            try {
                final String order = new JSONObject()
                        .put("OrderSerial", orderSerial)
                        .put("ProductId", productId)
                        .put("ProductName", productName)
                        .put("ProductPrice", productPrice)
                        .put("CurrencyType", currencyType)
                        .put("ExtInfo", extInfo)
                        .put("PaymentType", paymentType)
                        .put("IsExamineUrl", isExamineUrl)
                        .toString();
                final boolean paid = payAllowed;
                answerAll(new Answer() {
                    public void send(IPayPluginCallback callback) throws RemoteException {
                        if (paid) {
                            callback.onPayCallback(0, "", order);
                        } else {
                            callback.onPayCallback(-5002, "unpaid", "");
                        }
                    }
                });
            } catch (JSONException e) {
                throw new RemoteException(e.getMessage());
            }
        }

        @Override
        public void showPersonal(String gameId, String company, int orientation, String account, String gid,
                                 String authToken, int loginButton, String mid, int partnerTypeId,
                                 String partnerTypeName, String uid, boolean loggedIn) throws RemoteException {
            try {
                final String json = new JSONObject()
                        .put("Uid", uid)
                        .put("Account", account)
                        .put("AuthToken", authToken)
                        .put("Gid", gid)
                        .put("Mid", mid)
                        .put("LoginButton", loginButton)
                        .put("PartnerTypeId", partnerTypeId)
                        .put("PartnerTypeName", partnerTypeName)
                        .toString();
                answerAll(new Answer() {
                    public void send(IPayPluginCallback callback) throws RemoteException {
                        callback.onShowPersonalCallback(0, "", json);
                    }
                });
            } catch (JSONException e) {
                throw new RemoteException(e.getMessage());
            }
        }

        @Override
        public void getPluginVersion() throws RemoteException {
            answerAll(new Answer() {
                public void send(IPayPluginCallback callback) throws RemoteException {
                    callback.onPluginVersionCallback(0, "",
                            "{\"versionCode\":" + VERSION_CODE + ",\"versionName\":\"" + VERSION_NAME + "\"}");
                }
            });
        }
    };
}
