package unnamed;

/**
 * The error a LoadCallback receives on failure.
 */
public class CropError {
}
