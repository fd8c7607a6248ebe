package work;

// A function from one value to another.
public interface Mapper {
    Object apply(Object input);
}
