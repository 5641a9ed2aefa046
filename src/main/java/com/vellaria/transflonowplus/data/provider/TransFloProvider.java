/*
 * Exposes the app's SQLite tables to content resolvers: a static UriMatcher maps each path under
 * one authority to an int route code, and query, insert, update, delete and getType each switch on
 * that code to pick a table and add row conditions taken from path segments. Reads are built in
 * QueryUtils from the caller's projection, selection, arguments and sort order, plus
 * route-specific joins to recipients, IN filters and grouping. The cursor is then registered for
 * change notification on the request URI. Inserts replace conflicting rows and return an item URI,
 * and each write notifies observers after the database call. applyBatch runs a list of operations
 * in one transaction on the helper's writable database so they commit or roll back together, and
 * unmatched URIs are logged and rejected with IllegalArgumentException.
 */
package com.vellaria.transflonowplus.data.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.vellaria.transflonowplus.data.provider.TransFloContract.Breadcrumb;
import com.vellaria.transflonowplus.data.provider.TransFloContract.Deliveries;
import com.vellaria.transflonowplus.data.provider.TransFloContract.Notifications;
import com.vellaria.transflonowplus.data.provider.TransFloContract.RecipientMessages;
import com.vellaria.transflonowplus.data.provider.TransFloContract.RecipientRooms;
import com.vellaria.transflonowplus.data.provider.TransFloContract.Recipients;
import com.vellaria.transflonowplus.data.provider.TransFloContract.RegistrationFields;
import com.vellaria.transflonowplus.data.provider.TransFloContract.ShortDeliveries;
import com.vellaria.transflonowplus.data.provider.TransFloContract.TOD_Batch;
import com.vellaria.transflonowplus.data.provider.db.Database;
import com.vellaria.transflonowplus.util.QueryUtils;
import com.vellaria.transflonowplus.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Content provider for recipients, registration fields, chat rooms and messages, notifications,
 * settlements, commands, breadcrumbs, deliveries and TOD batches.
 */
public class TransFloProvider extends ContentProvider {

    /**
     * UriMatcher only matches URIs whose authority equals this string exactly, so client URIs
     * built in the contract must use the same value or every call falls to the default branch.
     */
    public final static String AUTHORITY = "com.vellaria.transflomobileplus.questlinermobile.provider";

    private static final String TAG = "TransFloProvider";
    /**
     * The root carries NO_MATCH (-1), so a URI that stops at a node with no route, or strays off
     * the tree, yields -1 and reaches the default branches.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Route codes only need to be distinct from each other and from NO_MATCH; the switches below
     * compare on them and nothing depends on their numeric order.
     */
    private static final int URI_MATCH_RECIPIENTS = 0;
    private static final int URI_MATCH_RECIPIENT_ID = 1;
    private static final int URI_MATCH_RECIPIENT_REMOTE_REGISTRATION = 2;
    private static final int URI_MATCH_REGISTRATION_FIELDS_BASE = 10;
    private static final int URI_MATCH_REGISTRATION_FIELDS = 11;
    private static final int URI_MATCH_REGISTRATION_FIELD_ID = 12;
    private static final int URI_MATCH_CHAT_ROOMS = 60;
    private static final int URI_MATCH_CHAT_MESSAGES_BASE = 65;
    private static final int URI_MATCH_CHAT_MESSAGES = 66;
    private static final int URI_MATCH_NOTIFICATIONS = 67;
    private static final int URI_MATCH_NOTIFICATION_ID = 68;
    private static final int URI_MATCH_NOTIFICATIONS_COUNT = 69;
    private static final int URI_MATCH_SETTLEMENTS = 70;
    private static final int URI_MATCH_SETTLEMENTS_ID = 71;
    private static final int URI_MATCH_COMMANDS = 72;
    private static final int URI_MATCH_COMMANDS_ID = 73;
    private static final int URI_MATCH_NOTIFICATIONS_TYPE = 74;
    private static final int URI_MATCH_NOTIFICATIONS_TYPE_COUNT = 75;
    private static final int URI_MATCH_BREADCRUMB = 30;
    private static final int SHORT_DELIVERIES = 300;
    private static final int SHORT_DELIVERY_ID = 301;
    private static final int DELIVERIES = 500;
    private static final int DELIVERY_ID = 501;
    private static final int SHORT_FILTERED_DELIVERIES = 1100;
    private static final int SHORT_FILTERED_COUNTERS = 1301;
    private static final int SHORT_DELIVERIES_BY_RECIPIENT = 1101;
    private static final int LOAD_COUNTERS = 1300;
    private static final int TOD_BATCH = 1400;
    private static final int TOD_BATCH_DIVISION = 1401;


    /**
     * Set in onCreate and shared by every read and write, including the nested calls made from
     * applyBatch.
     */
    private SQLiteOpenHelper mDatabaseHelper;
    /**
     * Application context kept for resolver access when notifying observers and registering
     * cursors.
     */
    private Context mContext;

    static {

        sUriMatcher.addURI(AUTHORITY, "recipients", URI_MATCH_RECIPIENTS);
        sUriMatcher.addURI(AUTHORITY, "recipients/*", URI_MATCH_RECIPIENT_ID);
        sUriMatcher.addURI(AUTHORITY, "remote_registration/recipients", URI_MATCH_RECIPIENT_REMOTE_REGISTRATION);
        sUriMatcher.addURI(AUTHORITY, "recipient_registration_fields", URI_MATCH_REGISTRATION_FIELDS_BASE);
        sUriMatcher.addURI(AUTHORITY, "recipients/*/recipient_registration_fields", URI_MATCH_REGISTRATION_FIELDS);
        sUriMatcher.addURI(AUTHORITY, "recipients/*/recipient_registration_fields/*", URI_MATCH_REGISTRATION_FIELD_ID);

        sUriMatcher.addURI(AUTHORITY, "chat_rooms", URI_MATCH_CHAT_ROOMS);
        sUriMatcher.addURI(AUTHORITY, "messages", URI_MATCH_CHAT_MESSAGES_BASE);
        sUriMatcher.addURI(AUTHORITY, "recipients/*/messages", URI_MATCH_CHAT_MESSAGES);
        sUriMatcher.addURI(AUTHORITY, "notifications", URI_MATCH_NOTIFICATIONS);
        sUriMatcher.addURI(AUTHORITY, "notifications/already_read/*/recipient/*/type/*", URI_MATCH_NOTIFICATIONS_TYPE);
        sUriMatcher.addURI(AUTHORITY, "notifications_count/already_read/*/recipient/*/type/*", URI_MATCH_NOTIFICATIONS_TYPE_COUNT);
        sUriMatcher.addURI(AUTHORITY, "notifications/*", URI_MATCH_NOTIFICATION_ID);
        sUriMatcher.addURI(AUTHORITY, "notifications_count", URI_MATCH_NOTIFICATIONS_COUNT);
        sUriMatcher.addURI(AUTHORITY, "settlements", URI_MATCH_SETTLEMENTS);
        sUriMatcher.addURI(AUTHORITY, "settlements/*", URI_MATCH_SETTLEMENTS_ID);
        sUriMatcher.addURI(AUTHORITY, "commands", URI_MATCH_COMMANDS);
        sUriMatcher.addURI(AUTHORITY, "commands/*", URI_MATCH_COMMANDS_ID);
        sUriMatcher.addURI(AUTHORITY, "breadcrumb", URI_MATCH_BREADCRUMB);
        sUriMatcher.addURI(AUTHORITY, "short_deliveries/recipient/*/filter/*/value/*/counters", SHORT_FILTERED_COUNTERS);
        sUriMatcher.addURI(AUTHORITY, "short_deliveries/recipient/*/filter/*/value/*/", SHORT_FILTERED_DELIVERIES);
        sUriMatcher.addURI(AUTHORITY, "short_deliveries/recipient/*/counters", LOAD_COUNTERS);
        sUriMatcher.addURI(AUTHORITY, "short_deliveries/recipient/*/", SHORT_DELIVERIES_BY_RECIPIENT);
        sUriMatcher.addURI(AUTHORITY, "short_deliveries/*", SHORT_DELIVERY_ID);
        sUriMatcher.addURI(AUTHORITY, "short_deliveries", SHORT_DELIVERIES);
        sUriMatcher.addURI(AUTHORITY, "delivery", DELIVERIES);
        sUriMatcher.addURI(AUTHORITY, "delivery/*", DELIVERY_ID);
        sUriMatcher.addURI(AUTHORITY, "tod_batch", TOD_BATCH);
        sUriMatcher.addURI(AUTHORITY, "tod_batch/*", TOD_BATCH_DIVISION);
        sUriMatcher.addURI(AUTHORITY, "delivery/*", DELIVERY_ID);

    }

    @Override
    public boolean onCreate() {
        // onCreate runs before any query or write, so both fields are set before the switch
        // methods use them.
        mContext = getContext().getApplicationContext();
        mDatabaseHelper = Database.getDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // A readable handle suffices because every route below only selects rows.
        final SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        Log.i("[TransfloProvider]","Database Path: " + db.getPath());

        // The caller's selection, arguments and projection are the starting point; each route then
        // sets a table and may add conditions, a join or a projection of its own.
        QueryUtils queryUtils = new QueryUtils(selection, selectionArgs)
                .setTableProjection(projection);

        // Sort order is passed on only when non-empty, so a null or "" order leaves any order a
        // route adds as the only one.
        if(!StringUtils.isEmpty(sortOrder))
            queryUtils.setOrderBy(sortOrder);

        // Segments are read by position from the end for the notification type routes, which have
        // a fixed seven-segment shape.
        final List<String> segments = uri.getPathSegments();

        switch (sUriMatcher.match(uri)) {
            case URI_MATCH_REGISTRATION_FIELDS:
                appendWhereRecipientId(uri, queryUtils);
                queryUtils.setTableName("registration_fields");
                break;
            case URI_MATCH_REGISTRATION_FIELD_ID:
                appendWhereRecipientAndFieldId(uri, queryUtils);
                queryUtils.setTableName("registration_fields");
                break;
            case URI_MATCH_RECIPIENTS:
                // Only rows with remote_registration 0 are listed, so remotely registered
                // recipients are hidden from this route and from the by-id route below.
                queryUtils.setTableName("recipients")
                        .addSelection("remote_registration", "0");
                break;
            case URI_MATCH_RECIPIENT_ID:
                queryUtils.addSelection("recipient_id", uri.getLastPathSegment())
                        .addSelection("remote_registration", "0")
                        .setTableName("recipients");
                break;
            case URI_MATCH_RECIPIENT_REMOTE_REGISTRATION:
                // Projection is replaced with recipient_id alone, whatever the caller asked for,
                // and only remote_registration 1 rows are returned.
                queryUtils.setTableName("recipients")
                        .addSelection("remote_registration", "1")
                        .setTableProjection(new String[] {"recipient_id"});
                break;
            case URI_MATCH_CHAT_ROOMS:
                queryUtils.setTableName("recipient_rooms");
                break;
            case URI_MATCH_CHAT_MESSAGES:
                appendWhereRecipientId(uri, queryUtils);
                queryUtils.addOrderBy("_id")
                        .setTableName("recipient_messages");
                break;
            case URI_MATCH_NOTIFICATIONS:
                // A null projection falls back to Notifications.PROJECTION for the notifications
                // side; recipients columns are joined on recipientId = recipient_id.
                queryUtils.setLeftTable("notifications",
                        projection == null ? Notifications.PROJECTION : projection)
                        .setRightTable("recipients", Recipients.COLUMNS_ALL)
                        .setJoinOn("recipientId", "recipient_id")
                        .addSelection("objectType", "!=" , "Command")//Commands are hidden on notifications
                        .setTableName("notifications");
                break;
            case URI_MATCH_NOTIFICATIONS_COUNT:
                // Yields one row with one column: the count of unread notifications whose
                // objectType is not Command.
                queryUtils.setTableName("notifications")
                        .setTableProjection(new String[] {"COUNT(*)"})
                        .setSelection("already_read=? AND objectType !=?")//the command must be hidden on notifications filters
                        .setSelectionArgs(new String[]{"0", "Command"});
                break;
            case URI_MATCH_NOTIFICATIONS_TYPE:
                // Worked example: notifications/already_read/true/recipient/R1/type/Load,
                // Settlements has seven segments; size-5 gives "true", so only unread rows for
                // recipientId R1 (size-3) are kept. Boolean.parseBoolean returns false for
                // anything but "true" in any case, which keeps read and unread rows.
                queryUtils.setSelection(Boolean.parseBoolean(segments.get(segments.size() - 5))
                        ? ("recipientId=? " + " AND already_read=0 ") : "recipientId=? ")
                        .setSelectionArgs(new String []{ segments.get(segments.size() - 3) });
                // The literal "all" skips the type filter; otherwise the last segment becomes
                // lowercased values, here load and settlements, matched against lower(objectType).
                if(!uri.getLastPathSegment().equals("all"))
                    queryUtils.addINSelection("lower(objectType) ",
                            getFilterValues(uri));
                queryUtils.setLeftTable("notifications", Notifications.PROJECTION)
                        .setRightTable("recipients", Recipients.COLUMNS_ALL)
                        .setJoinOn("recipientId", "recipient_id")
                        .setTableName("notifications");
                break;
            case URI_MATCH_NOTIFICATIONS_TYPE_COUNT:
                // Same path parsing as the route above, but the result is a single COUNT(*) over
                // notifications with no recipients join.
                queryUtils.setSelection(Boolean.parseBoolean(segments.get(segments.size() - 5))
                                ? ("recipientId=? " + " AND already_read=0 ") : "recipientId=? ")
                        .setSelectionArgs(new String []{ segments.get(segments.size() - 3) });
                if(!uri.getLastPathSegment().equals("all"))
                    queryUtils.addINSelection("lower(objectType) ",
                            getFilterValues(uri));
                queryUtils.setTableProjection(new String[] {"COUNT(*)"})
                        .setTableName("notifications");
                break;
            case URI_MATCH_NOTIFICATION_ID:
                // A single notification, picked by the notificationId column from the last segment
                // rather than by row id, with its recipient joined.
                queryUtils.setLeftTable("notifications",
                        projection == null ? Notifications.PROJECTION : projection)
                        .setRightTable("recipients", Recipients.COLUMNS_ALL)
                        .setJoinOn("recipientId", "recipient_id")
                        .addSelection("notificationId", uri.getLastPathSegment())
                        .setTableName("notifications");
                break;
            case URI_MATCH_SETTLEMENTS:
                // Settlements are notifications rows whose objectType is Settlements, listed with
                // their recipient columns.
                queryUtils.addSelection("objectType", "Settlements")
                        .setLeftTable("notifications",
                        projection == null ? Notifications.PROJECTION : projection)
                        .setRightTable("recipients", Recipients.COLUMNS_ALL)
                        .setJoinOn("recipientId", "recipient_id")
                        .setTableName("notifications");
                break;
            case URI_MATCH_SETTLEMENTS_ID:
                // Unlike the list route, no recipients join is set, so only notifications columns
                // are available.
                queryUtils.addSelection("objectType", "Settlements")
                        .addSelection("notificationId", uri.getLastPathSegment())
                        .setTableName("notifications");
                break;
            case URI_MATCH_COMMANDS:
                // Commands are notifications rows with objectType Command;
                // Notifications.PROJECTION is passed for the left table whatever projection the
                // caller gave.
                queryUtils.addSelection("objectType", "Command")
                        .setLeftTable("notifications",
                        Notifications.PROJECTION)
                        .setRightTable("recipients", Recipients.COLUMNS_ALL)
                        .setJoinOn("recipientId", "recipient_id")
                        .setTableName("notifications");
                break;
            case URI_MATCH_COMMANDS_ID:
                queryUtils.addSelection("objectType", "Command")
                        .addSelection("notificationId", uri.getLastPathSegment())
                        .setTableName("notifications");
                break;
            case URI_MATCH_BREADCRUMB:
                queryUtils.setTableName("breadcrumb");
                break;
            case LOAD_COUNTERS:
                // Returns one row per delivery_state with its count; for example three OPEN and
                // two DONE deliveries for the recipient give two rows, (OPEN, 3) and (DONE, 2).
                String recipient = ShortDeliveries.getRecipient(uri);
                queryUtils.setSelection("recipient_id =? ")
                        .setSelectionArgs(new String[]{recipient})
                        .setTableProjection(new String[]{"delivery_state", " COUNT(*) "})
                        .addGroupBy("short_deliveries", "delivery_state")
                        .setTableName("short_deliveries");
                break;
            case SHORT_FILTERED_COUNTERS:
                recipient = ShortDeliveries.getRecipient(uri);
                queryUtils.setSelection("recipient_id =? ")
                        .setSelectionArgs(new String[]{recipient});
                // The filter segment names a column and is quoted as an identifier. For
                // short_deliveries/recipient/R1/filter/delivery_state/value/Open, Closed the route
                // counts rows where lower("delivery_state") is open or closed; a filter of
                // all_delivery counts all of the recipient's rows.
                if(!ShortDeliveries.getFilter(uri).equals("all_delivery"))
                    queryUtils.addINSelection(" lower("+
                            quoteIdentifier(ShortDeliveries.getFilter(uri)) + ") ", getFilterValues(ShortDeliveries.getFilterValue(uri)));
                queryUtils.setTableProjection(new String []{ " COUNT(*) "})
                        .setTableName("short_deliveries");
                break;
            case SHORT_DELIVERIES_BY_RECIPIENT:
                recipient = ShortDeliveries.getRecipient(uri);
                // Every short delivery for the recipient, sorted on delivery_id, with no filter
                // column.
                queryUtils.setSelection("recipient_id =? ")
                        .setSelectionArgs(new String[]{recipient})
                        .addOrderBy("short_deliveries", "delivery_id", false)
                        .setTableName("short_deliveries");
                break;
            case SHORT_FILTERED_DELIVERIES:
                recipient = ShortDeliveries.getRecipient(uri);
                queryUtils.setSelection("recipient_id =? ")
                        .setSelectionArgs(new String[]{recipient});
                // Same filter handling as the counters route, but rows are returned instead of a
                // count.
                if(!ShortDeliveries.getFilter(uri).equals("all_delivery"))
                    queryUtils.addINSelection(" lower("+
                        quoteIdentifier(ShortDeliveries.getFilter(uri)) + ") ", getFilterValues(ShortDeliveries.getFilterValue(uri)));
                queryUtils.addOrderBy("short_deliveries", "delivery_id", false)
                        .setTableName("short_deliveries");
                break;
            case SHORT_DELIVERIES:
                queryUtils.setTableName("short_deliveries");
                break;
            case SHORT_DELIVERY_ID:
                // Looks up by the delivery_id column, not the SQLite row id.
                String id = ShortDeliveries.getId(uri);
                queryUtils.setTableName("short_deliveries")
                        .setSelection("delivery_id =? ")
                        .setSelectionArgs(new String[]{id});
                break;
            case DELIVERIES:
                queryUtils.setTableName("deliveries");
                break;
            case DELIVERY_ID:
                // Unlike short deliveries, a single delivery is found by its _id row id.
                id = Deliveries.getId(uri);
                queryUtils.setTableName("deliveries")
                        .setSelection("_id =? ")
                        .setSelectionArgs(new String[]{id});
                break;

            case TOD_BATCH:
                queryUtils.setTableName("tod_batch");
                break;

            case TOD_BATCH_DIVISION:
                // Selects every tod_batch row for the division taken from the URI.
                id = TOD_Batch.getDivisionId(uri);
                queryUtils.setTableName("tod_batch")
                        .setSelection("division_id =?")
                        .setSelectionArgs(new String[]{id});
                break;

            default: {
                // Unmatched URIs, including write-only paths such as messages and registration
                // fields without a recipient, are logged and rejected here.
                String message = "Unknown URI: " + uri.toString();
                Log.e(TAG, message);
                throw new IllegalArgumentException(message);
            }
        }

        // The cursor observes the request URI with descendants, so a notifyChange on that URI or a
        // child item URI, such as recipients/R1 for a recipients cursor, tells it to reload.
        Cursor cursor = queryUtils.query(db);
        cursor.setNotificationUri(mContext.getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db;
        Uri itemUri = null;
        String table = null;

        switch (sUriMatcher.match(uri)) {
            case URI_MATCH_NOTIFICATIONS:
                table = "notifications";
                break;
            case URI_MATCH_REGISTRATION_FIELDS_BASE:
                table = "registration_fields";
                // The item URI is built from the values, so they must carry recipient_id_fk and
                // field_id; the row id is then not used.
                itemUri = RegistrationFields.getUriForFieldId(values.getAsString("recipient_id_fk"), values.getAsString("field_id"));
                break;
            case URI_MATCH_REGISTRATION_FIELD_ID:
            case URI_MATCH_REGISTRATION_FIELDS:
                // Fields are inserted only through the base path; the recipient and field ids come
                // from the values, not the URI.
                throw new IllegalArgumentException("Use RegistrationFields.CONTENT_URI instead.");
            case URI_MATCH_RECIPIENTS:
                table = "recipients";
                // The item URI ends in the recipient_id value, for example recipients/R1, so it
                // resolves to URI_MATCH_RECIPIENT_ID for later reads.
                itemUri = Uri.withAppendedPath(uri, values.getAsString("recipient_id"));
                break;
            case URI_MATCH_CHAT_MESSAGES_BASE:
                table = "recipient_messages";
                break;
            case URI_MATCH_CHAT_ROOMS:
                table = "recipient_rooms";
                break;
            case URI_MATCH_BREADCRUMB:
                table = "breadcrumb";
                break;
            case SHORT_DELIVERIES:
                table = "short_deliveries";
                break;
            case TOD_BATCH:
                table = "tod_batch";
                break;
            case DELIVERIES:
                table = "deliveries";
                break;
            default: {
                String message = "Unknown URI: " + uri.toString();
                Log.e(TAG, message);
                throw new IllegalArgumentException(message);
            }
        }

        // The writable database is opened only after the route is validated, so a rejected URI
        // touches nothing.
        db = mDatabaseHelper.getWritableDatabase();
        // CONFLICT_REPLACE deletes any row clashing on a unique or primary key before inserting,
        // so re-inserting the same key acts as an update. The return is the new row id, or -1 on
        // error.
        long newId = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (itemUri == null) {
            // Tables without a natural key get the row id appended, for example breadcrumb plus 42
            // gives breadcrumb/42.
            itemUri = ContentUris.withAppendedId(uri, newId);
        }
        // Failures while notifying are logged by notifyResolver, so the insert's URI is still
        // returned.
        notifyResolver(itemUri);
        return itemUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        final SQLiteDatabase db;
        // Routes without their own conditions apply the caller's selection alone; a null selection
        // reaches SQLiteDatabase.update as null and changes every row in the table.
        QueryUtils queryUtils = new QueryUtils(selection, selectionArgs);

        switch (sUriMatcher.match(uri)) {
            case URI_MATCH_RECIPIENTS:
                queryUtils.setTableName("recipients");
                    break;
            case URI_MATCH_RECIPIENT_ID:
                // Unlike the query route, no remote_registration condition is added, so any
                // recipient row with that id is updated.
                queryUtils.addSelection("recipient_id", uri.getLastPathSegment());
                queryUtils.setTableName("recipients");
                    break;
            case URI_MATCH_BREADCRUMB:
                queryUtils.setTableName("breadcrumb");
                    break;
            case URI_MATCH_CHAT_ROOMS:
                queryUtils.setTableName("recipient_rooms");
                    break;
            case URI_MATCH_REGISTRATION_FIELDS:
                appendWhereRecipientId(uri, queryUtils);
                queryUtils.setTableName("registration_fields");
                    break;
            case URI_MATCH_REGISTRATION_FIELD_ID:
                appendWhereRecipientAndFieldId(uri, queryUtils);
                queryUtils.setTableName("registration_fields");
                    break;
            case URI_MATCH_NOTIFICATIONS:
                queryUtils.setTableName("notifications");
                break;
            case URI_MATCH_NOTIFICATION_ID:
                queryUtils.addSelection("notificationId", uri.getLastPathSegment());
                queryUtils.setTableName("notifications");
                break;
            case SHORT_DELIVERIES:
                queryUtils.setTableName("short_deliveries");
                break;
            case SHORT_DELIVERIES_BY_RECIPIENT:
                String recipient = ShortDeliveries.getRecipient(uri);
                queryUtils.setSelection("recipient_id =? ")
                        .setSelectionArgs(new String[]{recipient})
                        .addOrderBy("short_deliveries", "delivery_id", false)
                        .setTableName("short_deliveries");
                break;
            case SHORT_DELIVERY_ID:
                String id = ShortDeliveries.getId(uri);
                queryUtils.setTableName("short_deliveries")
                        .setSelection("delivery_id =? ")
                        .setSelectionArgs(new String[]{id});
                break;
            case DELIVERIES:
                queryUtils.setTableName("deliveries");
                break;
            case DELIVERY_ID:
                id = Deliveries.getId(uri);
                queryUtils.setTableName("deliveries")
                        .setSelection("_id =? ")
                        .setSelectionArgs(new String[]{id});
                break;

            case TOD_BATCH:
                queryUtils.setTableName("tod_batch");
                break;

            case TOD_BATCH_DIVISION:
                id = TOD_Batch.getDivisionId(uri);
                queryUtils.setTableName("tod_batch")
                        .setSelection("division_id =?")
                        .setSelectionArgs(new String[]{id});
                break;
            default: {
                String message = "Unknown URI: " + uri.toString();
                Log.e(TAG, message);
                throw new IllegalArgumentException(message);
            }
        }

        db = mDatabaseHelper.getWritableDatabase();
        // Only the table name, selection and arguments reach SQLiteDatabase.update; the result is
        // the number of rows changed.
        int count = db.update(queryUtils.getTableName(), values,
                queryUtils.getSelection(), queryUtils.getSelectionArgs());

        // Observers of the request URI, and of its descendants and registered ancestors, are told
        // after the rows change.
        mContext.getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        final SQLiteDatabase db;
        // As with update, a route with no conditions and a null selection deletes every row in its
        // table.
        QueryUtils queryUtils = new QueryUtils(selection, selectionArgs);

        switch (sUriMatcher.match(uri)) {
            case URI_MATCH_RECIPIENTS:
                queryUtils.setTableName("recipients");
                break;
            case URI_MATCH_RECIPIENT_ID:
                queryUtils.addSelection("recipient_id", uri.getLastPathSegment());
                queryUtils.setTableName("recipients");
                    break;
            case URI_MATCH_BREADCRUMB:
                queryUtils.setTableName("breadcrumb");
                    break;
            case URI_MATCH_CHAT_ROOMS:
                queryUtils.setTableName("recipient_rooms");
                break;
            case URI_MATCH_CHAT_MESSAGES:
                // Deletes a recipient's messages, using the segment before messages as
                // recipient_id_fk.
                appendWhereRecipientId(uri, queryUtils);
                queryUtils.setTableName("recipient_messages");
                    break;
            case URI_MATCH_REGISTRATION_FIELDS:
                appendWhereRecipientId(uri, queryUtils);
                queryUtils.setTableName("registration_fields");
                    break;
            case URI_MATCH_REGISTRATION_FIELDS_BASE:
                // The base fields path deletes across all recipients, limited only by the caller's
                // selection.
                queryUtils.setTableName("registration_fields");
                break;
            case URI_MATCH_REGISTRATION_FIELD_ID:
                appendWhereRecipientAndFieldId(uri, queryUtils);
                queryUtils.setTableName("registration_fields");
                    break;
            case URI_MATCH_NOTIFICATIONS:
                queryUtils.setTableName("notifications");
                break;
            case URI_MATCH_NOTIFICATION_ID:
                queryUtils.addSelection("notificationId", uri.getLastPathSegment());
                queryUtils.setTableName("notifications");
                break;
            case SHORT_DELIVERIES:
                queryUtils.setTableName("short_deliveries");
                break;
            case SHORT_DELIVERIES_BY_RECIPIENT:
                String recipient = ShortDeliveries.getRecipient(uri);
                queryUtils.setSelection("recipient_id =? ")
                        .setSelectionArgs(new String[]{recipient})
                        .addOrderBy("short_deliveries", "delivery_id", false)
                        .setTableName("short_deliveries");
                break;
            case SHORT_DELIVERY_ID:
                String id = ShortDeliveries.getId(uri);
                queryUtils.setTableName("short_deliveries")
                        .setSelection("delivery_id =? ")
                        .setSelectionArgs(new String[]{id});
                break;
            case DELIVERIES:
                queryUtils.setTableName("deliveries");
                break;
            case DELIVERY_ID:
                id = Deliveries.getId(uri);
                queryUtils.setTableName("deliveries")
                        .setSelection("_id =? ")
                        .setSelectionArgs(new String[]{id});
                break;
            case TOD_BATCH:
                queryUtils.setTableName("tod_batch");
                break;

            case TOD_BATCH_DIVISION:
                id = TOD_Batch.getDivisionId(uri);
                queryUtils.setTableName("tod_batch")
                        .setSelection("division_id =?")
                        .setSelectionArgs(new String[]{id});
                break;
            default: {
                String message = "Unknown URI: " + uri.toString();
                Log.e(TAG, message);
                throw new IllegalArgumentException(message);
            }
        }

        db = mDatabaseHelper.getWritableDatabase();
        // SQLiteDatabase.delete returns the number of rows removed, which is passed back to the
        // caller.
        int count = db.delete(queryUtils.getTableName(), queryUtils.getSelection(),
                queryUtils.getSelectionArgs());

        // Notification is sent for the request URI even when no rows were removed.
        mContext.getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        int numOperations = operations.size();
        // An empty batch returns at once, without opening a transaction.
        if (numOperations == 0) {
            return new ContentProviderResult[0];
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // Each operation calls back into this provider's insert, update or delete, which get the
        // same writable database from the helper, so all their writes join this one transaction.
        db.beginTransaction();
        try {
            ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                // Passing results and the index lets an operation refer back to values from
                // earlier results in the same batch.
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Only reached when every operation returned; an exception skips it, so endTransaction
            // rolls back all the batch's writes.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {

        // Routes not listed here, such as notifications, settlements, commands, counters, remote
        // registration and the single short delivery, delivery and batch routes, fall to the
        // default branch and throw.
        switch (sUriMatcher.match(uri)) {
            case URI_MATCH_RECIPIENTS:
                return Recipients.CONTENT_TYPE;

            case URI_MATCH_RECIPIENT_ID:
                return Recipients.CONTENT_TYPE_ITEM;

            case URI_MATCH_REGISTRATION_FIELDS:
            case URI_MATCH_REGISTRATION_FIELDS_BASE:
                return RegistrationFields.CONTENT_TYPE;

            case URI_MATCH_REGISTRATION_FIELD_ID:
                return RegistrationFields.CONTENT_TYPE_ITEM;
            case URI_MATCH_CHAT_ROOMS:
                return RecipientRooms.CONTENT_TYPE;
            case URI_MATCH_CHAT_MESSAGES_BASE:
            case URI_MATCH_CHAT_MESSAGES:
                return RecipientMessages.CONTENT_TYPE;
            case URI_MATCH_BREADCRUMB:
                return Breadcrumb.CONTENT_TYPE;
            case SHORT_DELIVERIES:
            case SHORT_DELIVERIES_BY_RECIPIENT:
            case SHORT_FILTERED_DELIVERIES:
                // Short delivery lists, filtered or not, all report the same directory type.
                return "vnd.android.cursor.dir/vnd.cloudlogistics.deliveries_by_state";
            case DELIVERIES:
                return "vnd.android.cursor.dir/vnd.cloudlogistics.delivery";

            case TOD_BATCH:
                return "vnd.android.cursor.dir/vnd.cloudlogistics.tod_batch";

            default: {
                String message = "Unknown URI: " + uri.toString();
                Log.e(TAG, message);
                throw new IllegalArgumentException(message);
            }
        }
    }

    private List<String> getFilterValues(Uri uri){
        // Lowercases the last segment, strips every Unicode separator character with \p{Z}, then
        // splits on commas; "Load, Settlements" becomes [load, settlements]. Trailing commas add
        // no values because split drops trailing empty strings.
        return Arrays.asList(uri.getLastPathSegment()
                .toLowerCase().replaceAll("\\p{Z}", "").split(","));
    }

    private static String quoteIdentifier(String name) {
        // Trims the name, doubles each embedded double quote and wraps it in double quotes, so
        // SQLite reads it as one identifier; my"col becomes "my""col".
        return "\"" + name.trim().replace("\"", "\"\"") + "\"";
    }

    private List<String> getFilterValues(String values){
        // Same normalisation as the URI overload, applied to a filter value string taken from the
        // path.
        return Arrays.asList(values
                .toLowerCase().replaceAll("\\p{Z}", "").split(","));
    }

    private void notifyResolver(Uri uri) {
        // Any exception from the resolver is caught and logged as a warning, so insert still
        // returns its URI.
        try {
            mContext.getContentResolver().notifyChange(uri, null);
        } catch (Exception ex) {
            Log.w(TAG, "notifyResolver: ", ex);
        }
    }

    private void appendWhereRecipientId(Uri uri, QueryUtils queryUtils) {
        // Recipient-scoped paths such as recipients/R1/messages carry the recipient id in the
        // second-to-last segment.
        appendWhereParentId(uri, queryUtils, "recipient_id_fk");
    }

    private void appendWhereRecipientAndFieldId(Uri uri, QueryUtils queryUtils) {
        // Used for recipients/<recipient>/recipient_registration_fields/<field> paths.
        appendWhereParentIdAndChildId(uri, queryUtils, "recipient_id_fk", "field_id");
    }

    /**
     * Appends a where clause on a pre-defined column with the parent's ID
     * @param uri The uri used in the request. The parentId must be the second last segment.
     * @param queryUtils The query utility
     * @param columnName The column name to evaluate the parent id against.
     */
    private void appendWhereParentId(Uri uri, QueryUtils queryUtils, String columnName) {
        // For recipients/R1/recipient_registration_fields there are three segments, and size-2
        // selects index 1, R1.
        List<String> pathSegments = uri.getPathSegments();
        queryUtils.addSelection(columnName, pathSegments.get(pathSegments.size() - 2));
    }

    /**
     * Appends a where clause on two pre-defined column with the parent's ID, and the child's ID (the last segment)
     * @param uri The uri used in the request. The parentId must be the third last segment. The child's id must be the last.
     * @param queryUtils The query utility
     * @param parentColumn The parent's id column name.
     * @param childColumn The child's id column name.
     */
    private void appendWhereParentIdAndChildId(Uri uri, QueryUtils queryUtils, String parentColumn, String childColumn) {
        List<String> pathSegments = uri.getPathSegments();
        // For recipients/R1/recipient_registration_fields/F7 there are four segments; size-3
        // selects R1, and the last segment F7 becomes the field_id condition.
        queryUtils.addSelection(parentColumn, pathSegments.get(pathSegments.size() - 3));
        queryUtils.addSelection(childColumn, uri.getLastPathSegment());
    }
}
