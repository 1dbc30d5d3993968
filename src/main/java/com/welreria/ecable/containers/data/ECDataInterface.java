/*
 * Declares the checks one data node answers about another: whether it can connect to it, and
 * whether it can take it as a child. The child check has a form that can refuse a child already
 * present. The overrides shown in this package return 1 to accept and 0 to refuse.
 */
package com.welreria.ecable.containers.data;

public interface ECDataInterface {
	
	/** determines if an ECData type can be connected to the current ECData
	 * \param data - the type that determines the answer
	 * \return AnswerValue.ANSWER_...
	 * 
	 * */
	public int acceptsConnection(ECData data);
	
	/** determines if an ECData type can be added as a child to current ECData
	 * \param data - the type that determines the answer
	 * \return AnswerValue.ANSWER_...
	 * 
	 * */
	public int acceptsChild(ECData data);
	
	/** determines if an ECData type can be added as a child to current ECData
	 * \param data - the type that determines the answer
	 * \param ifExistsAnswer - whether an already contained child is refused
	 * \return AnswerValue.ANSWER_...
	 * 
	 * */
	public int acceptsChild(ECData data, boolean ifExistsAnswer);
}
