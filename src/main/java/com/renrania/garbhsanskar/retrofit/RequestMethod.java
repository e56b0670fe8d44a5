/*
 * Chooses how RestClient.Execute sends the parameters: in the query string or as a form body.
 */
package com.renrania.garbhsanskar.retrofit;

public enum RequestMethod {
    GET,
    POST
}
