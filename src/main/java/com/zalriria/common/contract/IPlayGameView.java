/*
 * Declares the callbacks a game screen implements: start readiness, local or guess views, coupon
 * setup from a GameDetail, collect and bag results, and prize outcomes per task id, plus the login
 * callbacks it inherits.
 */
package com.zalriria.common.contract;

import com.zalriria.common.bean.GameDetail;
import com.zalriria.common.bean.Lottery;
import com.zalriria.common.bean.ZTCItem;

public interface IPlayGameView extends LoginContract.ILoginView {
    void setGameCanStart();
    void showLocalView();
    void showGuessView(String title, String gameQuestion, ZTCItem ztcItem, Lottery lottery);
    void initCouponList(GameDetail gameDetail);
    void addCollectSuccess();
    void addCollectFail();
    void addAlreadyCollectFail();
    void addBagSuccess();
    void addBagFailed();
    void winPriceSuccess(String taskId, String prizeName, String prizeId, String guessId);
    void winPriceFail(String taskId);
    void notWinList(String taskId);
}
