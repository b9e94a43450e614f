package ibase.webService;

/** The base class of the REST resources. */
public abstract class RestAPIService
{
}
