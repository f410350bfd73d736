/*
 * Bridges C++ game-code requests to the YFGameCode library and reports each outcome back through
 * WJUtils.sendMessageToCpp. GameCodeModule receives the C++ action and calls init, queryCode or
 * activateCode on the single shared instance. The listener callbacks later send the reply under
 * the same action number. Every reply is a string whose first field is "1" for success or "0" for
 * failure, with fields joined by PARAM_SEPARATOR. Neither query nor activate calls init, so the
 * C++ side triggers it separately through the two init actions.
 */
package com.fenvabex.lbfinesdkpro;

import com.zenratra.gameops.GCActivateListener;
import com.zenratra.gameops.GCQueryListener;
import com.zenratra.gameops.GameCode;
import com.zenratra.gameops.YFGameCode;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.LogUtils;

import wj.utils.WJUtils;

public class GameCodeHelper {

    /**
     * Cpp与Java通信使用到的action，返回结果以 PARAM_SEPARATOR 分隔
     */
    public static final int ACTION_RETSTR_YIFAN_QUERY_CODE = 50002;
    /**
     * Query and activate reuse their action number for the reply to C++. The two init actions get
     * no reply.
     */
    public static final int ACTION_RETSTR_YIFAN_ACTIVATE_CODE = 50003;
    public static final int ACTION_RETSTR_YIFAN_REDEEM_INIT_SINGLE = 50005;
    public static final int ACTION_RETSTR_YIFAN_REDEEM_INIT_ALL = 50004;

    /**
     * GameCodeModule splits on this with String.split, which reads it as a regex. It holds no
     * regex metacharacters, so it matches literally.
     */
    public static final String PARAM_SEPARATOR = "##@##";

    private static GameCodeHelper instance;

    private GameCodeHelper(){}

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards. The
     * class holds no other state.
     */
    public static GameCodeHelper getInstance() {
        if (instance == null) {
            instance = new GameCodeHelper();
        }

        return instance;
    }

    /**
     * 使用 appKey 和 gameId 初始化
     */
    public void init(String appkey, String gameId) {

        YFGameCode.init(ModuleProvider.get().application,appkey,gameId);
    }

    /**
     * 无参数初始化
     */
    public void init() {
        YFGameCode.init(ModuleProvider.get().application);
    }

    // 查询码
    public void queryCode(String cdkey) {
        YFGameCode.query(cdkey, new GCQueryListener() {
            @Override
            public void onCompleted(GameCode gameCode) {

                StringBuilder sb = new StringBuilder();

                // A completed query with a null result is still reported as a failure: the reply
                // is "0##@##100##@##gameCode is empty", so C++ parses it like an onFailed reply.
                // On success it is "1##@##<cdkey>##@##<content>".
                if (gameCode != null) {
                    String code = gameCode.getCdkey();
                    String contentString = gameCode.getContent();
                    sb.append("1");
                    sb.append(PARAM_SEPARATOR).append(code);
                    sb.append(PARAM_SEPARATOR).append(contentString);

                }else {
                    sb.append("0");
                    sb.append(PARAM_SEPARATOR).append("100");
                    sb.append(PARAM_SEPARATOR).append("gameCode is empty");
                }

                WJUtils.sendMessageToCpp(ACTION_RETSTR_YIFAN_QUERY_CODE, sb.toString());
            }

            @Override
            public void onFailed(int errocode, String errmsg) {
                // Same three-field layout as the null case above, with the library's error code
                // and message in place of 100 and the fixed text.
                StringBuilder sb = new StringBuilder("0");
                sb.append(PARAM_SEPARATOR).append(errocode);
                sb.append(PARAM_SEPARATOR).append(errmsg);

                LogUtils.E("查询失败：" + "; errocode: " + errocode + "; errorMsg: " + errmsg);

                WJUtils.sendMessageToCpp(ACTION_RETSTR_YIFAN_QUERY_CODE, sb.toString());
            }
        });
    }

    // 兑换码
    public void activateCode(String cdkey, String extra) {
        YFGameCode.activate(cdkey, extra, new GCActivateListener() {

            @Override
            public void onCompleted(String content) {
                LogUtils.D("activate success:" + content);

                // A successful activation returns two fields. A failed one returns four (status,
                // cdkey, code, message), so C++ must check the first field before reading the rest.
                WJUtils.sendMessageToCpp(ACTION_RETSTR_YIFAN_ACTIVATE_CODE, "1" + PARAM_SEPARATOR + content);
            }

            @Override
            public void onError(String cdkey, int errorCode, String errorMessage) {
                // 兑换失败
                LogUtils.E("兑换失败：" + cdkey + "; errocode: " + errorCode + "; errorMsg: " + errorMessage);
                StringBuilder sb = new StringBuilder("0");
                sb.append(PARAM_SEPARATOR).append(cdkey);
                sb.append(PARAM_SEPARATOR).append(errorCode);
                sb.append(PARAM_SEPARATOR).append(errorMessage);

                WJUtils.sendMessageToCpp(ACTION_RETSTR_YIFAN_ACTIVATE_CODE, sb.toString());
            }
        });
    }
}
