/*
 * Supplies the POST body string that ContentFetcher sends.
 */
package unnamed;

interface RequestBodyProvider {
    String buildRequestBody();
}
