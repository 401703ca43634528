/*
 * Stand-in for the support library's TaskStackBuilder under its scrambled name, written for this
 * project: static pqpqpqbqppqpqbppbbbpb(Context) = create, pqpqpqbqppqpqbppbbbpb(Intent) = addNextIntent,
 * pqpqpqbqppqpqbppbbbpb(int flags) = getPendingIntent(0, flags).
 */
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;

public class dbpdqdpdbdpddpdbbdpdd extends TaskStackBuilder {
    dbpdqdpdbdpddpdbbdpdd(Context context) {
        super(context);
    }

    public static dbpdqdpdbdpddpdbbdpdd pqpqpqbqppqpqbppbbbpb(Context context) {
        return new dbpdqdpdbdpddpdbbdpdd(context);
    }

    public dbpdqdpdbdpddpdbbdpdd pqpqpqbqppqpqbppbbbpb(Intent intent) {
        addNextIntent(intent);
        return this;
    }
}
