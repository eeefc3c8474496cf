/*
 * Creates all five tables and hands out sessions on one database. Each DAO class registered in the
 * constructor gets a DaoConfig in daoConfigMap, and every session copies those configs.
 */
package app.storage.records;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the schema: creates the tables and opens sessions on one database.
 */
public class SchemaWriter extends AbstractDaoMaster {

    /** RecordStore's open helper upgrades older databases to this version. */
    public static final int SCHEMA_VERSION = 22;

    /** Creates the tables of every DAO in the given database. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each call creates one table; with ifNotExists true, tables already present are left
        // unchanged.
        MediaKinds.createTable(db, ifNotExists);
        DownloadTaskDao.createTable(db, ifNotExists);
        ProfileRecordDao.createTable(db, ifNotExists);
        AttachmentDao.createTable(db, ifNotExists);
        StoreEventDao.createTable(db, ifNotExists);
    }

    public SchemaWriter(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MediaKinds.class);
        registerDaoClass(DownloadTaskDao.class);
        registerDaoClass(ProfileRecordDao.class);
        registerDaoClass(AttachmentDao.class);
        registerDaoClass(StoreEventDao.class);
    }

    @Override
    public StoreDatabase newSession() {
        // Uses the Session identity scope, so within one session, loading the same key twice
        // returns the same entity object.
        return new StoreDatabase(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public StoreDatabase newSession(IdentityScopeType type) {
        return new StoreDatabase(db, type, daoConfigMap);
    }
}
