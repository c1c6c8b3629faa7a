/*
 * Creates a HashSet sized to the argument count and adds every argument, so duplicates collapse
 * into one entry.
 */
package app.pictorial;

import java.util.Collections;
import java.util.HashSet;

public final class SetUtils {
  @SafeVarargs
  public static <E> HashSet<E> newHashSet(E... paramVarArgs) {
    HashSet<E> localHashSet = new HashSet(paramVarArgs.length);
    Collections.addAll(localHashSet, paramVarArgs);
    return localHashSet;
  }
}
