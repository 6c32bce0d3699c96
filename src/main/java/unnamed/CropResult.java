package unnamed;

/**
 * The result a LoadCallback receives on success.
 */
public class CropResult {
}
