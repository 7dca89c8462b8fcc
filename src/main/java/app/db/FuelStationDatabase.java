/*
 * Keeps a local SQLite cache of fuel stations, each with its services, its states and each state's
 * options, in the pdv.db file. The constructor opens that file, or replaces it with the copy
 * shipped in the app assets when it is absent, has no fuel_station table or is below version 4;
 * onCreate adds no schema. saveStations drives the writes: in one transaction it replaces each
 * station row, deletes the station's service and state rows and calls saveServices and saveStates,
 * and saveStates calls saveStateOptions. loadRecentStations drives the reads, rebuilding each
 * station and calling loadServices and loadStates, which calls loadStateOptions. All of them work
 * through the shared database field, which the constructor or installDatabase must have opened
 * first.
 */
package app.db;

import app.model.FuelStation;
import app.model.StateOption;
import app.model.StationService;
import app.model.StationState;

import app.error.AppException;
import app.glide.AppUtils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ve.jmtsolutiontechnologyca.vepdv.vePDV;

/**
 * Most methods catch and drop their errors, so a failed save or load shows only as missing rows or
 * a shorter list.
 */
public final class FuelStationDatabase extends SQLiteOpenHelper {
    public final Context context;
    /**
     * The handle every save and load method uses, opened directly on the file rather than taken
     * from the helper; installDatabase replaces it after copying the asset.
     */
    public SQLiteDatabase database;

    /**
     * Read once when the class loads, so vePDV.context must already be set by then; the
     * constructor, copyDatabaseFromAssets and deleteDatabaseFile all use this path.
     */
    public static final String databasePath = vePDV.context.getDatabasePath("pdv.db").getPath();

    public FuelStationDatabase() {
        super(vePDV.context, "pdv.db", null, 4);
        boolean dataBase;
        this.context = vePDV.context;
        String file = FuelStationDatabase.databasePath;
        try {
            // Only the file's presence is checked here; its table and version are checked after it
            // is opened.
            dataBase = new File(file).exists();
        } catch(SQLiteException e) {
            dataBase = false;
            System.out.println("Database doesn't exist");
        }
        if(dataBase) {
            // Opened directly rather than through the helper, so the helper's version callbacks do
            // not run; the check below decides what happens instead.
            this.database = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READWRITE);
            int cur_version = this.database.getVersion();
            boolean table_exists = false;
            // sqlite_master lists every table, so a row here means fuel_station exists; a file
            // without it is reinstalled even when its version is high.
            Cursor cursor = this.database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'fuel_station'", null);
            if(cursor != null) {
                if(cursor.getCount() > 0) {
                    table_exists = true;
                }
                cursor.close();
            }
            // With the table present and version at least 4, onUpgrade skips the createAt step and
            // only writes user_version back as 4, so a file at version 5 is rewritten as 4.
            // Version 3 or a missing table goes to the reinstall below.
            if(table_exists && cur_version >= 4) {
                //cur version is up to date
                this.onUpgrade(this.database, cur_version, 4);
            } else {
                //table missing or outdated; reinstall it with version 4
                try {
                    // Both handles are released before the file goes: the one opened here too.
                    this.database.close();
                    this.close();
                    deleteDatabaseFile();
                    this.installDatabase();
                    this.database.execSQL("PRAGMA user_version = 4");
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // No file yet, so the asset copy is installed without the table or version check.
            this.installDatabase();
        }
    }

    /**
     * Removes the file at databasePath if it is there; installDatabase uses it to drop a partly
     * copied file, and a missing file is not an error.
     */
    public static void deleteDatabaseFile() {
        try {
            File f = new File(databasePath);
            if(f.exists()) {
                f.delete();
            }
        } catch(SQLiteException e) {
            System.out.println("Database doesn't exist");
        }
    }

    public final void saveStations(List stations) {
        try {
            // All stations and their child rows are written inside this one transaction, which the
            // finally block always ends.
            this.database.beginTransaction();
            // Compiled once and rebound for each station; INSERT OR REPLACE replaces a row that
            // would conflict instead of failing.
            SQLiteStatement s = this.database.compileStatement("INSERT OR REPLACE INTO fuel_station ( id, name, address, type, lat, lng, acceptPetro, acceptLiter, lastBiopOperation, distance, distanceShow,createAt ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            FuelStation station;
            List services;
            for(Iterator iter = stations.iterator(); iter.hasNext(); ) {
                station = (FuelStation) iter.next();
                //save station
                s.clearBindings();
                s.bindLong(1, (long) station.id);
                s.bindString(2, station.name);
                String address = station.address;
                // address is the only string given a placeholder; bindString throws on null, so a
                // null name, type or distanceShow stops the loop at that station and the outer
                // catch drops the error.
                if(address == null) {
                    address = "---";
                }
                s.bindString(3, address);
                s.bindString(4, station.type);
                s.bindDouble(5, station.lat);
                s.bindDouble(6, station.lng);
                // Booleans are stored as 1 or 0; loadRecentStations reads back only 1 as true.
                s.bindLong(7, station.acceptPetro ? 1 : 0);
                s.bindLong(8, station.acceptLiter ? 1 : 0);
                s.bindLong(9, station.lastBiopOperation);
                s.bindDouble(10, station.distance);
                s.bindString(11, station.distanceShow);
                // loadRecentStations compares createAt with a time in seconds, so a station is
                // reloaded only within an hour after the createAt written here.
                s.bindLong(12, station.createAt);
                s.executeInsert();
                //clear previous services
                try {
                    // The station's old services are deleted first so the new list replaces what
                    // was stored rather than adding to it; a failed delete is ignored and the save
                    // goes on.
                    this.database.execSQL("DELETE FROM service WHERE id_station=" + station.id);
                } catch(Exception e) {
                }
                //save services
                services = station.services;
                saveServices(station.id, services);
                //clear previous states
                try {
                    // This deletes the station's states but not their state_option rows;
                    // saveStates deletes those per status before reinserting.
                    this.database.execSQL("DELETE FROM state WHERE id_station=" + station.id);
                } catch(Exception e) {
                }
                //save new states
                services = station.states;
                saveStates(station.id, services);
            }
            this.database.setTransactionSuccessful();
        } catch(Exception g) {
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Plain INSERT, not INSERT OR REPLACE; saveStates deletes the rows for the same id_state and
     * id_station before calling it.
     */
    public final void saveStateOptions(List options, int id_state, int id_station) {
        try {
            SQLiteStatement s = this.database.compileStatement("INSERT INTO state_option ( option, id_state, name, color, active, id_station) VALUES (?, ?, ?, ?, ?, ?)");
            for(Iterator iter = options.iterator(); iter.hasNext(); ) {
                StateOption opt = (StateOption) iter.next();
                //save state option
                s.clearBindings();
                s.bindLong(1, (long) opt.option);
                s.bindLong(2, (long) id_state);
                s.bindString(3, opt.name);
                s.bindString(4, opt.color);
                // active is stored as the text "true" or "false", which loadStateOptions turns
                // back with Boolean.parseBoolean; any other text reads as false.
                s.bindString(5, String.valueOf(opt.active));
                s.bindLong(6, (long) id_station);
                s.executeInsert();
            }
            this.database.setTransactionSuccessful();
        } catch(Exception g) {
        }
    }

    public final void saveServices(int id_station, List services) {
        try {
            SQLiteStatement s = this.database.compileStatement("INSERT OR REPLACE INTO service ( id, id_station, icon, rating, color_ico, color_star, color_background, name) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
            for(Iterator iter = services.iterator(); iter.hasNext(); ) {
                StationService service = (StationService) iter.next();
                //save service
                s.bindLong(1, service.id);
                s.bindLong(2, id_station);
                s.bindLong(3, service.icon);
                // The cast drops the fraction: a rating of 4.7 is stored as 4, and loadServices
                // reads it back as 4.0.
                s.bindLong(4, (long) service.rating);
                s.bindString(5, service.colorIco);
                s.bindString(6, service.colorStar);
                s.bindString(7, service.colorBackground);
                s.bindString(8, service.name);
                s.executeInsert();
            }
            this.database.setTransactionSuccessful();
        } catch(Exception g) {
        }
    }

    public final void saveStates(int id_station, List states) {
        try {
            SQLiteStatement s = this.database.compileStatement("INSERT OR REPLACE INTO state ( status, id_station, icon) VALUES (?, ?, ?)");
            for(Iterator iter = states.iterator(); iter.hasNext(); ) {
                StationState state = (StationState) iter.next();
                //save state
                s.clearBindings();
                s.bindLong(1, state.status);
                s.bindLong(2, id_station);
                s.bindLong(3, state.icon);
                s.executeInsert();
                //clear previous opt's
                try {this.database.execSQL("DELETE FROM state_option WHERE id_state="+state.status+" and id_station=" + id_station);} catch(Exception e) {}
                this.saveStateOptions(state.options, state.status, id_station);
            }
            this.database.setTransactionSuccessful();
        } catch(Exception g) {}
    }

    /**
     * Copies the pdv.db asset over databasePath in 1024-byte chunks; a failure to open the asset
     * or the output file happens before the try and leaves as the declared IOException.
     */
    public final void copyDatabaseFromAssets() throws IOException {
        int numRead;
        InputStream localInputStream;
        OutputStream localOutputStream;
        localInputStream = this.context.getAssets().open("pdv.db");
        localOutputStream = new FileOutputStream(FuelStationDatabase.databasePath);
        byte[] arrayOfByte = new byte[1024];
        boolean reached_eof = false;
        try {
            while(!reached_eof) {
                numRead = localInputStream.read(arrayOfByte);
                if(numRead == -1) {
                    reached_eof = true;
                    break;
                } else {
                    // A read of 0 bytes is not end of stream, so a single-byte read decides: a
                    // byte is written, and -1 ends the copy.
                    if(numRead == 0) {
                        numRead = localInputStream.read();
                        if(numRead >= 0) {
                            localOutputStream.write(numRead);
                            localOutputStream.flush();
                        } else {
                            reached_eof = true;
                            break;
                        }
                    } else {
                        localOutputStream.write(arrayOfByte, 0, numRead);
                        localOutputStream.flush();
                    }
                }
            }
        } catch(IOException ex) {
            // On a read or write error both streams are closed and the failure is rethrown as
            // AppException.
            localOutputStream.close();
            localInputStream.close();
            throw new AppException("IOException caught while copying.");
        }
        localOutputStream.flush();
        localOutputStream.close();
        localInputStream.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        //the schema comes with the database copied from the assets
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            if(oldVersion < 2) {
                //upgrade to v2, adding column "createAt"
                this.database.execSQL("ALTER TABLE fuel_station ADD COLUMN createAt INTEGER");
            }
            //set actual version
            this.database.execSQL("PRAGMA user_version = " + newVersion);
        } catch(Exception e) {
            String s = e.getMessage();
        }
    }

    public final void installDatabase() {
        try {
            // Opening through the helper creates pdv.db, and its directory with it, so the
            // FileOutputStream in copyDatabaseFromAssets has a place to write; the helper's handle
            // is closed before the file is overwritten.
            this.getReadableDatabase();
            this.close();
            try {
                this.copyDatabaseFromAssets();
            } catch(IOException ex) {
                // A failed copy deletes the partial file; the Exception thrown next is swallowed
                // by the outer catch, so the database field stays as it was and the caller is not
                // told.
                FuelStationDatabase.deleteDatabaseFile();
                throw new Exception("Error copying database");
            }
            this.database = SQLiteDatabase.openDatabase(FuelStationDatabase.databasePath, null, SQLiteDatabase.OPEN_READWRITE);
            this.database.execSQL("PRAGMA user_version = 4");
        } catch(Exception e) {
        }
    }

    public final ArrayList loadRecentStations() {
        ArrayList stations = new ArrayList();
        try {
            // Only stations saved in the last hour: with getTimestampSeconds at 1000000 the bound
            // value is 996400, and rows with createAt above it come back, nearest first by
            // distance.
            String[] selectionParams = {String.valueOf(Long.parseLong(AppUtils.getTimestampSeconds()) - (60 * 60))};
            String[] fuel_station_attr = {"id", "name", "address", "type", "lat", "lng", "acceptPetro", "acceptLiter", "lastBiopOperation", "distance", "distanceShow", "createAt"};
            Cursor stationsCursor = this.database.query("fuel_station", fuel_station_attr, "createAt>?", selectionParams, null, null, "distance");
            if(stationsCursor.moveToFirst()) {
                while(!stationsCursor.isAfterLast()) {
                    FuelStation station = new FuelStation();
                    station.id = stationsCursor.getInt(0);
                    station.name = stationsCursor.getString(1);
                    station.address = stationsCursor.getString(2);
                    station.type = stationsCursor.getString(3);
                    station.lat = stationsCursor.getDouble(4);
                    station.lng = stationsCursor.getDouble(5);
                    // Only a stored 1 counts as true, matching the 1 or 0 that saveStations binds.
                    station.acceptPetro = stationsCursor.getInt(6) == 1;
                    station.acceptLiter = stationsCursor.getInt(7) == 1;
                    station.lastBiopOperation = stationsCursor.getLong(8);
                    station.distance = stationsCursor.getDouble(9);
                    station.distanceShow = stationsCursor.getString(10);
                    station.createAt = stationsCursor.getLong(11);
                    // Each station costs two more queries, plus one more for each of its states,
                    // through loadServices and loadStates.
                    station.services = this.loadServices(station.id);
                    station.states = this.loadStates(station.id);
                    stations.add(station);
                    stationsCursor.moveToNext();
                }
            }
            stationsCursor.close();
        } catch(Exception e) {
            // Any error ends the read, and the stations gathered so far are returned.
            String s = e.getMessage();
        }
        return stations;
    }

    public final ArrayList loadStateOptions(int id_state, int id_station) {
        ArrayList options = new ArrayList();
        try {
            String[] selectionParamsO = {String.valueOf(id_state), String.valueOf(id_station)};
            String[] fuel_station_attr2 = {"option", "name", "color", "active"};
            // Options come back in option order, matching the pair that saveStates deleted and
            // reinserted.
            Cursor servicesCursorO = this.database.query("state_option", fuel_station_attr2, "id_state=? and id_station=?", selectionParamsO, null, null, "option ASC");
            if(servicesCursorO.moveToFirst()) {
                while(!servicesCursorO.isAfterLast()) {
                    StateOption opt = new StateOption();
                    opt.option = servicesCursorO.getInt(0);
                    opt.name = servicesCursorO.getString(1);
                    opt.color = servicesCursorO.getString(2);
                    String actv = servicesCursorO.getString(3);
                    opt.active = Boolean.parseBoolean(actv);
                    options.add(opt);
                    servicesCursorO.moveToNext();
                }
            }
            servicesCursorO.close();
        } catch(Exception e) {
        }
        return options;
    }

    public final ArrayList loadServices(int id_station) {
        ArrayList services = new ArrayList();
        try {
            String[] selectionParams = {String.valueOf(id_station)};
            String[] fuel_station_attr = {"id", "icon", "rating", "color_ico", "color_star", "color_background", "name"};
            Cursor servicesCursor = this.database.query("service", fuel_station_attr, "id_station=?", selectionParams, null, null, "id asc");
            if(servicesCursor.moveToFirst()) {
                while(!servicesCursor.isAfterLast()) {
                    StationService serv = new StationService();
                    serv.name = "";
                    serv.colorStar = "";
                    serv.colorBackground = "";
                    serv.colorIco = "";
                    serv.icon = -1;
                    serv.rating = (float) 0;
                    serv.id = servicesCursor.getInt(0);
                    serv.icon = servicesCursor.getInt(1);
                    // Read as an int, so a rating is always a whole number here.
                    serv.rating = (float) servicesCursor.getInt(2);
                    serv.colorIco = servicesCursor.getString(3);
                    serv.colorStar = servicesCursor.getString(4);
                    serv.colorBackground = servicesCursor.getString(5);
                    serv.name = servicesCursor.getString(6);
                    services.add(serv);
                    servicesCursor.moveToNext();
                }
            }
            servicesCursor.close();
        } catch(Exception e) {
        }
        return services;
    }

    public final ArrayList loadStates(int id_station) {
        ArrayList states = new ArrayList();
        try {
            String[] selectionParams = {String.valueOf(id_station)};
            String[] fuel_station_attr = {"status", "icon"};
            // States come back in status order, and each status is then used as id_state to fetch
            // that state's options.
            Cursor servicesCursor = this.database.query("state", fuel_station_attr, "id_station=?", selectionParams, null, null, "status asc");
            if(servicesCursor.moveToFirst()) {
                while(!servicesCursor.isAfterLast()) {
                    StationState serv = new StationState();
                    serv.icon = -1;
                    serv.status = -1;
                    serv.options = new ArrayList();
                    serv.status = servicesCursor.getInt(0);
                    serv.icon = servicesCursor.getInt(1);
                    serv.options = this.loadStateOptions(serv.status, id_station);
                    states.add(serv);
                    servicesCursor.moveToNext();
                }
            }
            servicesCursor.close();
        } catch(Exception e) {
        }
        return states;
    }
}
