/*
 * Creates and lists the SDK's business managers, each identified by an index from 0 to 6. The user
 * and version-check managers are constructed directly. The login and payment managers are loaded
 * by class name through reflection, so if such a class is not packaged or cannot be built, its
 * index yields null. Instances are fetched through the inherited get, and createValue, this
 * class's override, builds them with createManager. initAll and the list getters walk the indexes
 * and skip every null, so callers only see managers that could be built.
 */
package com.galnotra.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务管理器统一管理类
 *
 */
public final class ManagerCenter extends KeyedInstanceCache {
    private static final String TAG = "ManagerCenter";

    /**
     * Indexes run contiguously from FIRST_INDEX to LAST_INDEX. A new manager needs an index in
     * that range, and LAST_INDEX must be raised with it, or initAll and getManagers will not reach
     * it.
     */
    public static final int INDEX_USER = 0;
    public static final int INDEX_GOOGLE_PAY = 1;
    public static final int INDEX_VERSION_CHECK = 2;
    public static final int INDEX_PLAYPHONE_PAY = 3;
    public static final int INDEX_FACEBOOK_LOGIN = 4;
    public static final int INDEX_MYCARD_PAY = 5;
    public static final int INDEX_GOOGLE_GAMES_LOGIN = 6;

    private static final int FIRST_INDEX = INDEX_USER;
    private static final int LAST_INDEX = INDEX_GOOGLE_GAMES_LOGIN;

    /**
     * Index subsets read by getPayManagers and getLoginManagers. An index listed here but not
     * handled in createManager yields no manager.
     */
    private static int[] payIndexes = new int[]{INDEX_GOOGLE_PAY, INDEX_PLAYPHONE_PAY, INDEX_MYCARD_PAY};
    private static int[] loginIndexes = new int[]{INDEX_FACEBOOK_LOGIN};

    /**
     * Returns null for an unknown index, or when construction or class loading throws an
     * Exception. A missing optional module therefore leaves its slot empty instead of failing
     * start-up.
     */
    private static BaseManager createManager(int type) {
        switch (type) {
            case INDEX_USER:
                try {
                    return new UserSession();
                } catch (Exception e) {
                }
                break;
            case INDEX_VERSION_CHECK:
                try {
                    return new VersionCheckManager();
                } catch (Exception e) {
                }
                break;
            case INDEX_FACEBOOK_LOGIN:
                try {
                    // The class is named by string, so it only has to be present at run time.
                    // newInstance needs an accessible no-argument constructor. A class that is not
                    // a BaseManager fails the cast, which is caught like the other errors.
                    Class<?> klass = Class.forName("com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginManager");
                    BaseManager manager = (BaseManager) klass.newInstance();
                    return manager;
                } catch (Exception e) {
                }
                break;
            case INDEX_GOOGLE_PAY:
                try {
                    Class<?> klass = Class.forName("com.galnotra.sdk.base.strategy.pay.google.GooglePayManager");
                    BaseManager manager = (BaseManager) klass.newInstance();
                    return manager;
                } catch (Exception e) {
                }
                break;
            case INDEX_PLAYPHONE_PAY:
                try {
                    Class<?> klass = Class.forName("com.galnotra.sdk.base.strategy.pay.playphone.PlayPhonePayManager");
                    BaseManager manager = (BaseManager) klass.newInstance();
                    return manager;
                } catch (Exception e) {
                }
                break;
            case INDEX_MYCARD_PAY:
                try {
                    Class<?> klass = Class.forName("com.galnotra.sdk.base.strategy.pay.mycard.MyCardPayManager");
                    BaseManager manager = (BaseManager) klass.newInstance();
                    return manager;
                } catch (Exception e) {
                }
                break;
            case INDEX_GOOGLE_GAMES_LOGIN:
                try {
                    Class<?> klass = Class.forName("com.galnotra.sdk.base.strategy.login.google_games.GoogleGamesLoginManager");
                    BaseManager manager = (BaseManager) klass.newInstance();
                    return manager;
                } catch (Exception e) {
                }
                break;
        }
        return null;
    }

    /**
     * Calls onCreate on each available manager in index order, so the user manager at index 0 is
     * handled first.
     */
    public final void initAll() {
        BaseManager manager;
        for (int index = FIRST_INDEX; index <= LAST_INDEX; index++) {
            manager = (BaseManager) get(index);
            if (manager != null) {
                manager.onCreate();
            }
        }
    }

    @Override
    protected final Object createValue(int index) {
        return createManager(index);
    }

    /**
     * Builds a new list in index order on each call. Changing the list does not affect which
     * managers the cache holds.
     */
    public final List<BaseManager> getManagers() {
        final List<BaseManager> result = new ArrayList<BaseManager>();
        for (int index = FIRST_INDEX; index <= LAST_INDEX; index++) {
            final BaseManager manager = (BaseManager) get(index);
            if (manager != null) {
                result.add(manager);
            }
        }
        return result;
    }

    public final List<BaseManager> getPayManagers() {
        final List<BaseManager> result = new ArrayList<BaseManager>();
        if (payIndexes != null && payIndexes.length > 0) {
            for (final int index : payIndexes) {
                final BaseManager manager = (BaseManager) get(index);
                if (manager != null) {
                    result.add(manager);
                }
            }
        }
        return result;
    }

    public final List<BaseManager> getLoginManagers() {
        final List<BaseManager> result = new ArrayList<BaseManager>();
        if (loginIndexes != null && loginIndexes.length > 0) {
            for (final int index : loginIndexes) {
                final BaseManager manager = (BaseManager) get(index);
                if (manager != null) {
                    result.add(manager);
                }
            }
        }
        return result;
    }
}
