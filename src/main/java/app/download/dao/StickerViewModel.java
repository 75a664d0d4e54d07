/*
 * Exposes observable queries over the download database's sticker and cutout tables. Each getter
 * resolves the shared DAO, builds a Room query with its arguments, and asks the database's
 * invalidation tracker for LiveData. That LiveData reruns the query through a callable whenever
 * the named table changes. None of the getters run SQL when called, so the result arrives through
 * the LiveData once it is observed.
 */
package app.download.dao;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.room.RoomSQLiteQuery;

public final class StickerViewModel extends AndroidViewModel {
    public StickerViewModel(Application application) {
        super(application);
    }

    /**
     * Fetches the DAO from the application-wide holder on every call. The getters below cast the
     * result to DownloadDaoImpl, so a holder that returns another CutoutDatabase implementation
     * would make them throw ClassCastException.
     */
    public final CutoutDatabase getDatabase() {
        return DownloadDatabaseHolder.getInstance(getApplication()).getDao();
    }

    /**
     * A null fileName is bound as SQL NULL, and since `fileName = NULL` is never true the query
     * then matches no rows.
     */
    public final LiveData getCutoutBackgroundByFileName(String fileName) {
        DownloadDaoImpl dao = (DownloadDaoImpl)this.getDatabase();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CutoutBackground WHERE fileName = ?", 1);
        if(fileName == null) {
            query.bindNull(1);
        }
        else {
            query.bindString(1, fileName);
        }
        // Passing false for the transaction flag runs the callable outside a transaction. Watching
        // only "CutoutBackground" means writes to any other table do not refresh this LiveData.
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"CutoutBackground"}, false, new CutoutBackgroundByFileNameCallable(dao, query));
    }

    public final LiveData getCutoutBackgrounds() {
        DownloadDaoImpl dao = (DownloadDaoImpl)this.getDatabase();
        // Acquired with zero arguments because the SQL has no placeholders. Rows come back sorted
        // by position, and rows with equal positions have no set order.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CutoutBackground  ORDER BY position ", 0);
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"CutoutBackground"}, false, new CutoutBackgroundListCallable(dao, query));
    }

    public final LiveData getCutoutBackgroundGroups() {
        DownloadDaoImpl dao = (DownloadDaoImpl)this.getDatabase();
        // Watches only CutoutBackgroundGroup, so updates from CutoutBackgroundGroupUpdateAdapter
        // refresh this list and changes to CutoutBackground do not.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CutoutBackgroundGroup ORDER BY position", 0);
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"CutoutBackgroundGroup"}, false, new CutoutBackgroundGroupListCallable(dao, query));
    }

    public final LiveData getCutoutStencilByFileName(String fileName) {
        DownloadDaoImpl dao = (DownloadDaoImpl)this.getDatabase();
        // Same pattern as the background lookup by file name: a null name binds NULL and yields no
        // rows.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CutoutStencil WHERE fileName = ?", 1);
        if(fileName == null) {
            query.bindNull(1);
        }
        else {
            query.bindString(1, fileName);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"CutoutStencil"}, false, new CutoutStencilByFileNameCallable(dao, query));
    }

    public final LiveData getCutoutStencils() {
        DownloadDaoImpl dao = (DownloadDaoImpl)this.getDatabase();
        // Has no placeholders and is ordered by position, refreshed whenever CutoutStencil
        // changes.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CutoutStencil  ORDER BY position ", 0);
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"CutoutStencil"}, false, new CutoutStencilListCallable(dao, query));
    }

    public final LiveData getCutoutStencilGroups() {
        DownloadDaoImpl dao = (DownloadDaoImpl)this.getDatabase();
        // Refreshed by writes to CutoutStencilGroup, such as those from
        // CutoutStencilGroupUpdateAdapter.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CutoutStencilGroup ORDER BY position", 0);
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"CutoutStencilGroup"}, false, new CutoutStencilGroupListCallable(dao, query));
    }

    public final LiveData getStickerGroupByFileName(String fileName) {
        DownloadDaoImpl dao = (DownloadDaoImpl)this.getDatabase();
        // Looks up a sticker group by file name. As with the other lookups, a null argument
        // matches nothing.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE fileName = ?", 1);
        if(fileName == null) {
            query.bindNull(1);
        }
        else {
            query.bindString(1, fileName);
        }
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false, new StickerGroupByFileNameCallable(dao, query));
    }

    public final LiveData getStickerGroups() {
        DownloadDaoImpl dao = (DownloadDaoImpl)this.getDatabase();
        // `type != 0` drops rows whose type is 0 and also rows whose type is NULL, because
        // comparing NULL yields NULL rather than true. Unlike the other list queries this one has
        // no ORDER BY, so the row order is whatever SQLite returns.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE type !=0 ", 0);
        return dao.database.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false, new StickerGroupTypeCallable(dao, query));
    }
}
