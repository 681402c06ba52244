/*
 * Public, keep-annotated lifecycle service contract for reporting account, role, payment,
 * activation and custom events. It also holds an optional event listener and updates cloud game
 * info. Each report method returns a boolean. Several events are overloaded by argument count and
 * type, and some older forms are deprecated.
 */
package com.bytedance.ttgame.tob.optional.datalink.api;

import com.bytedance.ttgame.tob.common.host.api.config.CloudGameInfo;
import com.bytedance.ttgame.tob.common.host.base.api.service.Public;
import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;

import jaldalix.android.support.annotation.Keep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@Keep
@Public
public interface IDataLinkService extends ILifecycleService {

    /**
     * Fixed pay-type strings shared with callers, compared as exact lowercase literals.
     */
    String PAY_TYPE_VALUE_LOW = "low";
    String PAY_TYPE_VALUE_MEDIUM = "medium";
    String PAY_TYPE_VALUE_HIGH = "high";


    /**
     * Null is an accepted argument here, as marked by the annotation.
     */
    void setDataLinkEventListener(@Nullable IDataLinkEventListener listener);

    IDataLinkEventListener getDataLinkEventListener();

    boolean onAccountRegister(@NotNull String account_id);

    boolean onRoleRegister(@NotNull String account_id, @NotNull String role_id);

    boolean onAccountLogin(@NotNull String account_id, long register_time);

    boolean onRoleLogin(@NotNull String account_id, @NotNull String role_id, long login_time);

    boolean onGameActive();

    boolean customEvent(@NotNull String name, @Nullable String data);

    /**
     * Passing a bare null literal as data is ambiguous between this overload and the String one,
     * so callers must cast it.
     */
    boolean customEvent(@NotNull String name, @Nullable JSONObject data);

    boolean onPay(@NotNull String role_id, @Nullable String product_id, @NotNull String currency, long amount);

    /**
     * This form puts order_id fourth among the optional strings.
     */
    boolean onPay(@NotNull String role_id, @Nullable String product_id, @NotNull String currency, long amount, @Nullable String order_id,
                  @Nullable String product_name, @Nullable String product_node_name);

    /**
     * Deprecated form takes product_num and moves order_id to the end. With eight trailing strings
     * this overload is chosen over the seven-argument one.
     */
    @Deprecated
    boolean onPay(@NotNull String role_id, @Nullable String product_id, @NotNull String currency, long amount, @Nullable String product_num,
                  @Nullable String product_name, @Nullable String product_node_name, @Nullable String order_id);

    boolean onPaySpecial(@NotNull String item_code, @Nullable String businessName, @Nullable String paySystem);

    /**
     * This form and the next both take six arguments. The last two being Strings or longs picks
     * between them, so literal nulls there can only match this one.
     */
    boolean onPaySpecial(@NotNull String transaction_id, @Nullable String reg_date, @Nullable String user_id,
                                    @Nullable String payment_method_code, @Nullable String payment_currency_code, @Nullable String payment_amount);

    boolean onPaySpecial(@NotNull String operation_code, @Nullable String reg_date, @Nullable String user_id,
                         @Nullable String payment_method_code, long currency_code, long currency_amount);

    /**
     * Extends the long-typed form with three optional trailing strings.
     */
    boolean onPaySpecial(@NotNull String operation_code, @Nullable String reg_date, @Nullable String user_id,
                         @Nullable String payment_method_code, long currency_code, long currency_amount,
                         @Nullable String uniqueTranId, @Nullable String additionalInfo, @Nullable String playerAccId);

    boolean updateCloudGameInfo(@NotNull CloudGameInfo cloudGameInfo);

    /**
     * Deprecated form that also takes account_type; the non-deprecated form takes only account_id.
     */
    @Deprecated
    boolean onAccountRegister(@NotNull String account_id, @NotNull String account_type);

    /**
     * Deprecated counterpart of the two-argument login that also takes account_type.
     */
    @Deprecated
    boolean onAccountLogin(@NotNull String account_id, @NotNull String account_type, long register_time);
}
