package n4;

import dagger.internal.Factory;

/**
 * The name the written Dagger factories use for Dagger's {@link Factory}.
 */
public interface b_2<T> extends Factory<T> {
}
