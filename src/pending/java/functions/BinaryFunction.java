package functions;

/**
 * A binary function that takes two parameters and returns a ReturnT value.
 */
public interface BinaryFunction<Param1T, Param2T, ReturnT> {
    /**
     * Takes two arguments in declared order and returns one result.
     */
    public ReturnT apply(Param1T p1, Param2T p2);
}
