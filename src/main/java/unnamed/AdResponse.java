package unnamed;

/**
 * The mediation's answer to one ad request, handed to the load listeners with each result; the
 * listeners here read nothing from it.
 */
public class AdResponse {
}
