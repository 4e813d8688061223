/*
 * Robolectric tests for ParamChecker and TaskExecutor. They build GameRoleInfo objects with good
 * and bad values and check which values checkRoleInfo keeps and which it replaces. They also check
 * that buildKey returns the same non-empty key twice, and run tasks on TaskExecutor to see which
 * threads carry them. ShadowLog captures Android log output, so the null case is checked by its
 * message.
 */
package com.galnetra.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnetra.entity.GameRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ParamCheckerTest {

    /**
     * Takes its arguments in field order, so role()'s arguments and assertRole's expected values
     * line up index by index.
     */
    private static GameRoleInfo role(String serverId, String serverName, String roleName, String roleId,
                                     String balance, String vipLevel, String roleLevel) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID(serverId);
        role.setServerName(serverName);
        role.setGameRoleName(roleName);
        role.setGameRoleID(roleId);
        role.setGameBalance(balance);
        role.setVipLevel(vipLevel);
        role.setGameRoleLevel(roleLevel);
        return role;
    }

    private static void assertRole(GameRoleInfo role, String... expected) {
        assertEquals(expected[0], role.getServerID());
        assertEquals(expected[1], role.getServerName());
        assertEquals(expected[2], role.getGameRoleName());
        assertEquals(expected[3], role.getGameRoleID());
        assertEquals(expected[4], role.getGameBalance());
        assertEquals(expected[5], role.getVipLevel());
        assertEquals(expected[6], role.getGameRoleLevel());
    }

    @Test
    public void checkRoleInfoKeepsGoodValuesAndDefaultsTheRest() {
        GameRoleInfo good = role("12", "S1", "Hero", "77", "500", "3", "40");
        ParamChecker.checkRoleInfo(good);
        assertRole(good, "12", "S1", "Hero", "77", "500", "3", "40");

        // Each bad value maps to its field's default: the non-numeric server id to 9999, null and
        // the word NULL to undefine, the empty role id to 1, and 12.5, the word null and null to
        // 0, so decimals are rejected too.
        GameRoleInfo bad = role("abc", null, "NULL", "", "12.5", "null", null);
        ParamChecker.checkRoleInfo(bad);
        assertRole(bad, "9999", "undefine", "undefine", "1", "0", "0", "0");

        // Non-positive and empty values are replaced as well: the -5 server id becomes 9999 and
        // the -5 balance 0, while a short but valid name such as x is kept.
        GameRoleInfo nonPositive = role("-5", "", "x", "null", "-5", "", "");
        ParamChecker.checkRoleInfo(nonPositive);
        assertRole(nonPositive, "9999", "undefine", "x", "1", "0", "0", "0");

        // A null role must not throw; the first log entry under the tag BaseLib.PUs carries the
        // error message.
        ParamChecker.checkRoleInfo(null);
        assertEquals("=>checkRoleInfo, roleInfo null error", ShadowLog.getLogsForTag("BaseLib.PUs").get(0).msg);
    }

    @Test
    public void buildKeyIsStable() {
        String key = ParamChecker.buildKey();
        assertFalse(key.isEmpty());
        // A second call must return exactly the same key.
        assertEquals(key, ParamChecker.buildKey());
    }

    @Test
    public void taskExecutorRunsTasksOnItsPool() throws Exception {
        final Set<String> threads = ConcurrentHashMap.newKeySet();
        final CountDownLatch done = new CountDownLatch(8);
        // Eight tasks, more than the five distinct threads the test allows, so some threads have
        // to carry more than one task.
        for (int i = 0; i < 8; i++) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    threads.add(Thread.currentThread().getName());
                    done.countDown();
                }
            });
        }
        // await gives up after five seconds instead of hanging when a task never runs.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // No task may run on the test thread, so execute never runs work inline.
        assertFalse(threads.contains(Thread.currentThread().getName()));
        // At most five distinct thread names may appear.
        assertTrue(threads.size() <= 5);
    }
}
