// Stand-in for the utility library com.garravan.commons (not served): the evaluator kinds.
package com.garravan.commons.fileevaluator.enumeration;

public enum EvaluatorType {

    XPATH,
    REGEX
}
