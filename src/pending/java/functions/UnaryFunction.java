package functions;

/**
 * A unary function that takes one parameter and returns a ReturnT value.
 */
public interface UnaryFunction<Param1T, ReturnT> {
    /**
     * Implementations decide how null arguments are handled.
     */
    public ReturnT apply(Param1T p1);
}
