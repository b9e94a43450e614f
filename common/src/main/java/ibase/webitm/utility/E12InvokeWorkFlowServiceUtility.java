package ibase.webitm.utility;

/** The workflow utility under the name that part 003 calls. */
public class E12InvokeWorkFlowServiceUtility extends E12InvokeWorkServiceUtility
{
}
