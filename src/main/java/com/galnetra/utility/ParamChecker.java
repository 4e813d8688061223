/*
 * Normalizes game role and order data in place before it is passed on: each check reads a getter's
 * value, replaces missing or unusable text with a fixed default, and writes the result back
 * through the matching setter. Missing means null, empty, or the literal text "null" in any letter
 * case. Order data also gets its goods id mapped through the app configuration, a description
 * built from count and name, and a unit price derived from amount and count. Product code and key
 * can likewise be taken from configuration when a channel type is set.
 */
package com.galnetra.utility;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.galnetra.entity.GameRoleInfo;
import com.galnetra.entity.OrderInfo;

import java.math.BigDecimal;

public final class ParamChecker {
    private static final String LOG_TAG = "BaseLib.PUs";

    private static final double MIN_PRICE = 1.0;

    private static final String DEFAULT_SERVER_ID = "9999";
    private static final String DEFAULT_NAME = "undefine";
    private static final String DEFAULT_TEXT = "undefine";
    private static final String DEFAULT_ROLE_ID = "1";
    private static final String DEFAULT_BALANCE = "0";
    private static final String DEFAULT_VIP_LEVEL = "0";
    private static final String DEFAULT_ROLE_LEVEL = "0";

    /**
     * Rewrites goods id, description and price on the order itself; the goods id must be non-null
     * for the lookup, and a null order is only logged.
     */
    private static void checkOrderInfo(OrderInfo orderInfo) {
        if (orderInfo != null) {
            String goodsId = resolveChannelGoodsId(orderInfo.getGoodsID());
            orderInfo.setGoodsID(goodsId);

            String goodsDesc = resolveGoodsDesc(orderInfo);
            orderInfo.setGoodsDesc(goodsDesc);

            double amount = orderInfo.getAmount();
            int count = orderInfo.getCount();
            double price = calcUnitPrice(amount, count);
            orderInfo.setPrice(price);
        } else {
            Log.e(LOG_TAG, "=>checkOrderInfo, orderInfo null error");
        }
    }

    /**
     *  检查接入参数
     */
    public static void checkRoleInfo(GameRoleInfo roleInfo) {
        // Each field is checked and written back in place, so the caller's object is changed and
        // nothing is returned; a null argument is only logged.
        if (roleInfo != null) {
            String serverId = checkServerId(roleInfo.getServerID());
            roleInfo.setServerID(serverId);

            String serverName = checkServerName(roleInfo.getServerName());
            roleInfo.setServerName(serverName);

            String roleName = checkRoleName(roleInfo.getGameRoleName());
            roleInfo.setGameRoleName(roleName);

            String roleId = checkRoleId(roleInfo.getGameRoleID());
            roleInfo.setGameRoleID(roleId);

            String roleBalance = checkRoleBalance(roleInfo.getGameBalance());
            roleInfo.setGameBalance(roleBalance);

            String vipLevel = checkVipLevel(roleInfo.getVipLevel());
            roleInfo.setVipLevel(vipLevel);

            String roleLevel = checkRoleLevel(roleInfo.getGameRoleLevel());
            roleInfo.setGameRoleLevel(roleLevel);
        } else {
            Log.e(LOG_TAG, "=>checkRoleInfo, roleInfo null error");
        }
    }

    /**
     * The trimmed id, Base64-encoded without line breaks, is the configuration key, and the stored
     * value is Base64 text decoded back to the channel id. When the decoded id is empty or "0",
     * the trimmed original id is kept.
     */
    private static String resolveChannelGoodsId(String originalGoodsId) {
        String cpGoodsId = originalGoodsId.trim();

        String enCpGoodsId = Base64.encodeToString(cpGoodsId.getBytes(), Base64.NO_WRAP);
        String enChannelGoodsId = AppConfig.getInstance().getConfigValue(enCpGoodsId);

        String channelGoodsId = new String(Base64.decode(enChannelGoodsId, Base64.NO_WRAP));

        String invalidGoodsId = "0";

        if (TextUtils.isEmpty(channelGoodsId) || invalidGoodsId.equalsIgnoreCase(channelGoodsId)) {
            channelGoodsId = cpGoodsId;
        }
        return channelGoodsId;
    }

    private static String resolveGoodsDesc(OrderInfo order) {
        String orderDesc = order.getGoodsDesc();

        // The count is prefixed unless it is exactly 1: count 3 and name "Gem" give "3Gem", count
        // 1 gives "Gem", and count 0 gives "0Gem".
        String defDesc = (order.getCount() == 1 ? "" : order.getCount()) + order.getGoodsName();

        if ((orderDesc == null) || orderDesc.equalsIgnoreCase("null") || TextUtils.isEmpty(orderDesc)) {
            orderDesc = defDesc;
        }
        return orderDesc;
    }

    /**
     * Returns amount divided by count, rounded half-up to two decimals and never below 1.0; a
     * non-positive amount or count gives 1.0. Example: amount 10 and count 3 give 3.333…, then
     * 3.33; amount 0.5 and count 1 give 0.50, which is raised to 1.0.
     */
    private static double calcUnitPrice(double amount, int count) {
        double unitPrice = MIN_PRICE; //最小值

        if (!(amount <= 0) && count > 0) {
            BigDecimal priceBigDecimal = new BigDecimal(amount / count);
            priceBigDecimal = priceBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            unitPrice = priceBigDecimal.doubleValue();

            if (unitPrice < MIN_PRICE) {
                unitPrice = MIN_PRICE;//单价小于最小值时取最小值
            }
        }
        return unitPrice;
    }

    private static String checkServerId(String serverId) {
        int iServerId = 0;

        try {
            // A failed parse leaves 0, which the check below treats like a non-positive id, so
            // "abc" and "-3" both become "9999", while "12" is returned as its original text.
            iServerId = Integer.parseInt(serverId);
        } catch (Exception e) {

        }

        if ((serverId == null) || serverId.equalsIgnoreCase("null") || TextUtils.isEmpty(serverId) || (iServerId <= 0)) {
            serverId = DEFAULT_SERVER_ID;
        }

        return serverId;
    }

    private static String checkServerName(String serverName) {
        if ((serverName == null) || serverName.equalsIgnoreCase("null") || TextUtils.isEmpty(serverName)) {
            serverName = DEFAULT_TEXT;
        }

        return serverName;
    }

    private static String checkRoleName(String roleName) {
        if ((roleName == null) || roleName.equalsIgnoreCase("null") || TextUtils.isEmpty(roleName)) {
            roleName = DEFAULT_TEXT;
        }

        return roleName;
    }

    /**
     * Unlike server id and balance, role id, VIP level and role level are not parsed, so any
     * non-empty text other than "null" passes through unchanged.
     */
    private static String checkRoleId(String roleId) {

        if ((roleId == null) || roleId.equalsIgnoreCase("null") || TextUtils.isEmpty(roleId)) {
            roleId = DEFAULT_ROLE_ID;
        }

        return roleId;
    }

    private static String checkRoleBalance(String roleBalance) {
        // Only the parse result decides the fallback; an accepted value keeps its original text,
        // so "007" stays "007", while "3000000000" overflows int, fails to parse and becomes "0".
        int iRoleBalance = 0;

        try {
            iRoleBalance = Integer.parseInt(roleBalance);
        } catch (Exception e) {

        }

        // A non-integer such as "12.5", or a value of zero or less, becomes "0".
        if ((roleBalance == null) || roleBalance.equalsIgnoreCase("null") || TextUtils.isEmpty(roleBalance) || (iRoleBalance <= 0)) {
            roleBalance = DEFAULT_BALANCE;
        }

        return roleBalance;
    }

    private static String checkVipLevel(String vipLevel) {

        if ((vipLevel == null) || vipLevel.equalsIgnoreCase("null") || TextUtils.isEmpty(vipLevel)) {
            vipLevel = DEFAULT_VIP_LEVEL;
        }

        return vipLevel;
    }

    private static String checkRoleLevel(String roleLevel) {

        if ((roleLevel == null) || roleLevel.equalsIgnoreCase("null") || TextUtils.isEmpty(roleLevel)) {
            roleLevel = DEFAULT_ROLE_LEVEL;
        }

        return roleLevel;
    }

    /**
     * Concatenates small integer results with single characters sliced from class constants; every
     * piece is constant, so each call returns the same string, and editing DEFAULT_NAME or LOG_TAG
     * changes it.
     */
    public static String buildKey() {
        String key = "";
        key += String.valueOf((Integer.parseInt("10") - Integer.parseInt("1")));
        key += DEFAULT_NAME.substring(2, 3);
        key += String.valueOf(Integer.parseInt("1") * 3);
        key += String.valueOf(Integer.parseInt("1") * 2);
        key += DEFAULT_NAME.substring(7, 8);
        key += String.valueOf(Integer.parseInt("1") * 18);
        key += DEFAULT_NAME.substring(7, 8);
        key += LOG_TAG.substring(1, 2);
        key += String.valueOf(Integer.parseInt("1") * 78);
        key += "device_id".substring(4, 5);
        key += DEFAULT_NAME.substring(4, 5);
        key += String.valueOf(Integer.parseInt("1") * 2);
        key += DEFAULT_NAME.substring(7, 8);
        key += String.valueOf(Integer.parseInt("1") * 5);

        return key;
    }

    /**
     * The configured product code replaces the given one only when it is non-empty and the channel
     * type is not 0; resolveProductKey applies the same rule to the key.
     */
    private static String resolveProductCode(String originalProductCode) {
        String productCode = originalProductCode;

        if ((!TextUtils.isEmpty(AppConfig.getInstance().getProductCode())) &&
                AppConfig.getInstance().getChannelType() != 0) {
            productCode = AppConfig.getInstance().getProductCode();
        }

        return productCode;
    }

    private static String resolveProductKey(String originalProductKey) {
        String productKey = originalProductKey;

        if ((!TextUtils.isEmpty(AppConfig.getInstance().getProductKey())) &&
                AppConfig.getInstance().getChannelType() != 0) {
            productKey = AppConfig.getInstance().getProductKey();
        }

        return productKey;
    }
}
