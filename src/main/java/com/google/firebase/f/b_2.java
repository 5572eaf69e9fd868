package com.google.firebase.f;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class b_2 implements h {
    private final String a;
    private final d b;

    /**
     * The joined string is built once here, so entries added to the set later do not appear in it.
     */
    b_2(Set<f> infoSet, d registry) {
        a = a(infoSet);
        b = registry;
    }

    // Joins each entry as "name/version", separated by spaces
    private static String a(Set<f> infos) {
        // An empty set yields an empty string. Entry order follows the set's iterator.
        StringBuilder sb = new StringBuilder();
        Iterator<f> it = infos.iterator();
        while (it.hasNext()) {
            f info = (f) it.next();
            sb.append(info.a());
            sb.append('/');
            sb.append(info.b());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * The set dependency on f lets the factory receive every registered f entry.
     */
    public static Component<h> a() {
        return Component.a(h.class).add(Dependency.c(f.class)).factory(c_2.a()).build();
    }
}
