package reports;

/** Supplies the next task of a chain. */
public interface TaskSupplier {
    Object call();
}
