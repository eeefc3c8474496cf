/*
 * Builds one DAO per table for a single session from the master's configs and registers each under
 * its entity class. greenDAO's generic session methods then route an entity to its DAO. The
 * configs are kept in fields so notifyChanged can clear each DAO's cached entities after the
 * database is changed outside the DAOs.
 */
package app.storage.records;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * A session on the database: one DAO per table, sharing their identity scopes.
 */
public class StoreDatabase extends AbstractDaoSession {

    private final DaoConfig mediaKindsConfig;
    private final DaoConfig downloadTaskDaoConfig;
    private final DaoConfig profileRecordDaoConfig;
    private final DaoConfig attachmentDaoConfig;
    private final DaoConfig storeEventDaoConfig;

    private final MediaKinds mediaKinds;
    private final DownloadTaskDao downloadTaskDao;
    private final ProfileRecordDao profileRecordDao;
    private final AttachmentDao attachmentDao;
    private final StoreEventDao storeEventDao;

    public StoreDatabase(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Each config is cloned so this session's identity scope is its own. Initializing the
        // master's shared config would put one scope under every session.
        mediaKindsConfig = daoConfigMap.get(MediaKinds.class).clone();
        mediaKindsConfig.initIdentityScope(type);
        downloadTaskDaoConfig = daoConfigMap.get(DownloadTaskDao.class).clone();
        downloadTaskDaoConfig.initIdentityScope(type);
        profileRecordDaoConfig = daoConfigMap.get(ProfileRecordDao.class).clone();
        profileRecordDaoConfig.initIdentityScope(type);
        attachmentDaoConfig = daoConfigMap.get(AttachmentDao.class).clone();
        attachmentDaoConfig.initIdentityScope(type);
        storeEventDaoConfig = daoConfigMap.get(StoreEventDao.class).clone();
        storeEventDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have scopes, because a greenDAO DAO takes
        // its config's scope when constructed.
        mediaKinds = new MediaKinds(mediaKindsConfig, this);
        downloadTaskDao = new DownloadTaskDao(downloadTaskDaoConfig, this);
        profileRecordDao = new ProfileRecordDao(profileRecordDaoConfig, this);
        attachmentDao = new AttachmentDao(attachmentDaoConfig, this);
        storeEventDao = new StoreEventDao(storeEventDaoConfig, this);

        // MediaKinds is the DAO for Album entities, so session calls given an Album go through it.
        registerDao(Album.class, mediaKinds);
        registerDao(DownloadTask.class, downloadTaskDao);
        registerDao(ProfileRecord.class, profileRecordDao);
        registerDao(Attachment.class, attachmentDao);
        registerDao(StoreEvent.class, storeEventDao);
    }

    /**
     * Forgets the cached entities, so that rows changed by plain SQL are read again.
     */
    public void notifyChanged() {
        for (DaoConfig config : new DaoConfig[] {mediaKindsConfig, downloadTaskDaoConfig,
                profileRecordDaoConfig, attachmentDaoConfig, storeEventDaoConfig}) {
            // A config set up with IdentityScopeType.None has no scope, hence the null check.
            if (config.getIdentityScope() != null) {
                config.getIdentityScope().clear();
            }
        }
    }

    public void runInTransaction(Runnable runnable) {
        // Runs the runnable inside one database transaction through greenDAO's runInTx. The
        // transaction commits when the runnable returns and rolls back when it throws.
        runInTx(runnable);
    }

    /**
     * Runs the statements of the runnable in one transaction.
     */
    public void execute(Runnable runnable) {
        runInTx(runnable);
    }

    /**
     * Each accessor returns the DAO built for this session, which shares the session's database
     * and identity scope.
     */
    public MediaKinds mediaKinds() {
        return mediaKinds;
    }

    public DownloadTaskDao downloadTaskDao() {
        return downloadTaskDao;
    }

    public ProfileRecordDao profileRecordDao() {
        return profileRecordDao;
    }

    public AttachmentDao attachmentDao() {
        return attachmentDao;
    }

    public StoreEventDao storeEventDao() {
        return storeEventDao;
    }
}
