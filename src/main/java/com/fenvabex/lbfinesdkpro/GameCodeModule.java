/*
 * Receives C++ messages for the game-code actions and forwards them to the GameCodeHelper
 * singleton, splitting any two-field payload on PARAM_SEPARATOR first. Every message, handled or
 * not, is then passed on to the parent module.
 */
package com.fenvabex.lbfinesdkpro;

import com.fenvabex.iap.AbstractGameIapModule;
import com.fenvabex.utils.LogUtils;

public class GameCodeModule extends AbstractGameIapModule {
    @Override
    public void onApplicationCreate() {
        super.onApplicationCreate();
    }

    @Override
    public void onReceiveCppMessage(int what, String str) {

        switch (what) {

            case GameCodeHelper.ACTION_RETSTR_YIFAN_QUERY_CODE: {
                LogUtils.D("queryCode = " + str);
                GameCodeHelper.getInstance().queryCode(str);
            }
            break;
            case GameCodeHelper.ACTION_RETSTR_YIFAN_ACTIVATE_CODE: {
                // For example, "CODE1##@##extra" gives ["CODE1", "extra"]. Split drops trailing
                // empty strings, so "CODE1##@##" yields one element and is rejected below.
                String[] split = str.split(GameCodeHelper.PARAM_SEPARATOR);
                if (split.length >= 2) {
                    GameCodeHelper.getInstance().activateCode(split[0], split[1]);
                } else {
                    LogUtils.E("param error:" + str);
                }

            }
            break;
            case GameCodeHelper.ACTION_RETSTR_YIFAN_REDEEM_INIT_ALL:
                // Init runs only when C++ sends one of these two actions; onApplicationCreate does
                // not call it.
                GameCodeHelper.getInstance().init();
                break;
            case GameCodeHelper.ACTION_RETSTR_YIFAN_REDEEM_INIT_SINGLE: {
                String[] split = str.split(GameCodeHelper.PARAM_SEPARATOR);
                if (split.length >= 2) {
                    GameCodeHelper.getInstance().init(split[0], split[1]);
                } else {
                    LogUtils.E("param error:" + str);
                }
            }
            break;
        }


        super.onReceiveCppMessage(what, str);
    }
}
