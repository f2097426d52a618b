/*
 * Opens one unit of work over a SQLite database by giving each of ten entity types its own DAO,
 * all bound to this session. The constructor copies each shared per-DAO configuration template and
 * attaches an identity scope of the requested kind to the copy. It then builds each DAO on its
 * copy and registers that DAO under its entity class. Callers reach the DAOs through the getters,
 * and clear drops the cached entity instances held by the copied configs without touching stored
 * data. Configs must be ready before the DAOs, and the DAOs before registration, which the
 * constructor's step order ensures.
 */
package com.branenia.branenia_inc.master_travel_ecomm.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies; they hold the identity scopes that clear empties, so each field
     * must be the very config its DAO was built with.
     */
    private final DaoConfig aPCachedRequestDaoConfig;
    private final DaoConfig aPObjectsAPCachedRequestsDaoConfig;
    private final DaoConfig airportCodeDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig flightDaoConfig;
    private final DaoConfig hotelDaoConfig;
    private final DaoConfig orderDetailDaoConfig;
    private final DaoConfig orderHeaderDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig examaobjectmodelDaoConfig;

    /**
     * One DAO per entity type, fixed for the session's lifetime since these final fields are set
     * only in the constructor.
     */
    private final APCachedRequestDao aPCachedRequestDao;
    private final APObjectsAPCachedRequestsDao aPObjectsAPCachedRequestsDao;
    private final AirportCodeDao airportCodeDao;
    private final CityDao cityDao;
    private final FlightDao flightDao;
    private final HotelDao hotelDao;
    private final OrderDetailDao orderDetailDao;
    private final OrderHeaderDao orderHeaderDao;
    private final UserDao userDao;
    private final ExamaobjectmodelDao examaobjectmodelDao;

    /**
     * daoConfigMap must hold an entry for all ten DAO classes; a missing one makes
     * get(...).clone() throw NullPointerException. Each config is cloned so initIdentityScope
     * changes only this session's copy and leaves the shared templates as they were.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session; Java requires this call first, so the configs
        // are copied only afterwards.
        super(db);

        aPCachedRequestDaoConfig = daoConfigMap.get(APCachedRequestDao.class).clone();
        // initIdentityScope runs on the clone, not the map value, so two sessions built from the
        // same map with different scope types don't overwrite each other's setting.
        aPCachedRequestDaoConfig.initIdentityScope(type);

        aPObjectsAPCachedRequestsDaoConfig = daoConfigMap.get(APObjectsAPCachedRequestsDao.class).clone();
        aPObjectsAPCachedRequestsDaoConfig.initIdentityScope(type);

        airportCodeDaoConfig = daoConfigMap.get(AirportCodeDao.class).clone();
        airportCodeDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        flightDaoConfig = daoConfigMap.get(FlightDao.class).clone();
        flightDaoConfig.initIdentityScope(type);

        hotelDaoConfig = daoConfigMap.get(HotelDao.class).clone();
        hotelDaoConfig.initIdentityScope(type);

        orderDetailDaoConfig = daoConfigMap.get(OrderDetailDao.class).clone();
        orderDetailDaoConfig.initIdentityScope(type);

        orderHeaderDaoConfig = daoConfigMap.get(OrderHeaderDao.class).clone();
        orderHeaderDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        examaobjectmodelDaoConfig = daoConfigMap.get(ExamaobjectmodelDao.class).clone();
        examaobjectmodelDaoConfig.initIdentityScope(type);

        // The DAOs are built after all configs are ready, because each takes its own cloned config
        // and this session.
        aPCachedRequestDao = new APCachedRequestDao(aPCachedRequestDaoConfig, this);
        // The order among these ten calls does not matter, since no DAO constructor here receives
        // another DAO.
        aPObjectsAPCachedRequestsDao = new APObjectsAPCachedRequestsDao(aPObjectsAPCachedRequestsDaoConfig, this);
        airportCodeDao = new AirportCodeDao(airportCodeDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        flightDao = new FlightDao(flightDaoConfig, this);
        hotelDao = new HotelDao(hotelDaoConfig, this);
        orderDetailDao = new OrderDetailDao(orderDetailDaoConfig, this);
        orderHeaderDao = new OrderHeaderDao(orderHeaderDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        examaobjectmodelDao = new ExamaobjectmodelDao(examaobjectmodelDaoConfig, this);

        // Maps each entity class to its DAO so session-level calls that take an entity find the
        // right DAO. Each class is registered once.
        registerDao(APCachedRequest.class, aPCachedRequestDao);
        registerDao(APObjectsAPCachedRequests.class, aPObjectsAPCachedRequestsDao);
        registerDao(AirportCode.class, airportCodeDao);
        registerDao(City.class, cityDao);
        registerDao(Flight.class, flightDao);
        registerDao(Hotel.class, hotelDao);
        registerDao(OrderDetail.class, orderDetailDao);
        registerDao(OrderHeader.class, orderHeaderDao);
        registerDao(User.class, userDao);
        registerDao(Examaobjectmodel.class, examaobjectmodelDao);
    }
    
    /**
     * Empties only the in-memory identity caches of this session's DAOs. Database rows are not
     * touched, and other sessions keep their own scopes.
     */
    public void clear() {
        // The ten clears mirror the ten configs above; a newly added entity needs a line here too,
        // or its cached objects would survive clear.
        aPCachedRequestDaoConfig.getIdentityScope().clear();
        aPObjectsAPCachedRequestsDaoConfig.getIdentityScope().clear();
        airportCodeDaoConfig.getIdentityScope().clear();
        cityDaoConfig.getIdentityScope().clear();
        flightDaoConfig.getIdentityScope().clear();
        hotelDaoConfig.getIdentityScope().clear();
        orderDetailDaoConfig.getIdentityScope().clear();
        orderHeaderDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        examaobjectmodelDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same instance on every call, so any state held by a DAO is shared by
     * all callers of this session.
     */
    public APCachedRequestDao getAPCachedRequestDao() {
        return aPCachedRequestDao;
    }

    public APObjectsAPCachedRequestsDao getAPObjectsAPCachedRequestsDao() {
        return aPObjectsAPCachedRequestsDao;
    }

    public AirportCodeDao getAirportCodeDao() {
        return airportCodeDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public FlightDao getFlightDao() {
        return flightDao;
    }

    public HotelDao getHotelDao() {
        return hotelDao;
    }

    public OrderDetailDao getOrderDetailDao() {
        return orderDetailDao;
    }

    public OrderHeaderDao getOrderHeaderDao() {
        return orderHeaderDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    /**
     * Last of the ten getters; the registerDao calls in the constructor make the same DAOs
     * reachable by entity class instead.
     */
    public ExamaobjectmodelDao getExamaobjectmodelDao() {
        return examaobjectmodelDao;
    }

}
