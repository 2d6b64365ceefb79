/*
 * At class load, tries to find a tracer class by name and build it reflectively with the shared
 * root tag as a TracerBase subclass. If any step fails, it falls back to a plain TracerBase, so
 * impl is never null afterwards. Errors are logged after the choice is made.
 */
package app.tracing;

import java.lang.reflect.Constructor;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Tracer {
    public static TracerBase impl;

    static {
        Class factoryType = null;
        Level logLevel = Level.WARNING;
        Throwable error = null;
        try {
            factoryType = Class.forName("io.perfmark.impl.SecretPerfMarkImpl$PerfMarkImpl");
        } catch (ClassNotFoundException ex) {
            // A missing class is an expected case and is logged only at FINE; every other failure
            // keeps WARNING.
            logLevel = Level.FINE;
            error = ex;
        } catch (Throwable t) {
            error = t;
        }
        TracerBase tmpImpl = null;
        if (factoryType != null) {
            try {
                Constructor ctr =
                        factoryType.asSubclass(TracerBase.class).getConstructor(Tag.class);
                // TracerBase's constructor rejects any tag but rootTag.
                tmpImpl = (TracerBase) ctr.newInstance(TracerBase.rootTag);
            } catch (Throwable t) {
                error = t;
            }
        }
        if (tmpImpl != null) {
            impl = tmpImpl;
        } else {
            impl = new TracerBase(TracerBase.rootTag);
        }
        if (error != null) {
            Logger.getLogger(Tracer.class.getName()).log(logLevel, "Error during PerfMark.<clinit>", error);
        }
    }

    public static Span getEmptySpan() {
        Objects.requireNonNull(impl);
        return TracerBase.emptySpan;
    }
}
