/*
 * Defines the content URIs, MIME types and column arrays that the provider and its callers share,
 * and reads ids from routes that keep them at fixed path positions. Every URI is built on one base
 * taken from the provider's authority, and each nested class covers one route family. The segment
 * getters only read positions, so each must be given a URI of the shape its class documents.
 */
package com.vellaria.transflonowplus.data.provider;

import android.net.Uri;

/**
 * MIME types, columns and URIs of the routes that {@link TransFloProvider} registers.
 */
public final class TransFloContract {

    private static final Uri BASE_URI = Uri.parse("content://" + TransFloProvider.AUTHORITY);
    /**
     * A type is a prefix plus a route name: the tests expect
     * "vnd.android.cursor.dir/vnd.cloudlogistics.recipients" for the recipients list and the item
     * prefix for recipients/42.
     */
    private static final String DIR_TYPE_PREFIX = "vnd.android.cursor.dir/vnd.cloudlogistics.";
    private static final String ITEM_TYPE_PREFIX = "vnd.android.cursor.item/vnd.cloudlogistics.";

    private TransFloContract() {
    }

    public static final class Recipients {
        public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "recipients";
        public static final String CONTENT_TYPE_ITEM = ITEM_TYPE_PREFIX + "recipients";
        /** Every column of the recipients table. */
        public static final String[] COLUMNS_ALL = {"recipient_id", "name", "remote_registration"};
    }

    public static final class RegistrationFields {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "recipient_registration_fields");
        public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "recipient_registration_fields";
        public static final String CONTENT_TYPE_ITEM = ITEM_TYPE_PREFIX + "recipient_registration_fields";

        /**
         * @return recipients/&lt;recipientId&gt;/recipient_registration_fields/&lt;fieldId&gt;
         */
        public static Uri getUriForFieldId(String recipientId, String fieldId) {
            // appendPath encodes each argument as one segment, so ("42", "7") gives
            // recipients/42/recipient_registration_fields/7, the URI an insert on the flat route
            // returns.
            return BASE_URI.buildUpon().appendPath("recipients").appendPath(recipientId)
                    .appendPath("recipient_registration_fields").appendPath(fieldId).build();
        }
    }

    public static final class RecipientRooms {
        /**
         * The route is named chat_rooms, although its rows live in the recipient_rooms table.
         */
        public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "chat_rooms";
    }

    public static final class RecipientMessages {
        public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "messages";
    }

    public static final class Breadcrumb {
        public static final String CONTENT_TYPE = DIR_TYPE_PREFIX + "breadcrumb";
    }

    public static final class Notifications {
        /** The notifications columns a caller reads; none of them is also a recipients column. */
        public static final String[] PROJECTION =
                {"notificationId", "recipientId", "objectType", "message", "already_read"};
    }

    /**
     * Segments are counted from the front: short_deliveries/recipient/R/filter/F/value/V[/counters]
     * and short_deliveries/&lt;delivery_id&gt;.
     */
    public static final class ShortDeliveries {
        /**
         * For short_deliveries/recipient/42/filter/delivery_state/value/OPEN,closed, segments 2, 4
         * and 6 are "42", "delivery_state" and "OPEN,closed". A URI with fewer segments makes get
         * throw IndexOutOfBoundsException.
         */
        public static String getRecipient(Uri uri) {
            return uri.getPathSegments().get(2);
        }

        public static String getFilter(Uri uri) {
            return uri.getPathSegments().get(4);
        }

        public static String getFilterValue(Uri uri) {
            return uri.getPathSegments().get(6);
        }

        /**
         * On short_deliveries/5 this gives "5"; on the recipient form, segment 1 is the word
         * "recipient".
         */
        public static String getId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    /** delivery/&lt;_id&gt; */
    public static final class Deliveries {
        public static String getId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }

    /** tod_batch/&lt;division_id&gt; */
    public static final class TOD_Batch {
        /**
         * Gives the division id text, as in tod_batch/north, not the row's _id.
         */
        public static String getDivisionId(Uri uri) {
            return uri.getPathSegments().get(1);
        }
    }
}
