/*
 * Parser error that carries the token it was raised for, along with the message.
 */
package o3.parser;

import o3.node.Token;

public class ParserException extends Exception
{
    private Token token;

    public ParserException(Token token, String message)
    {
        super(message);
        this.token = token;
    }

    public Token getToken()
    {
        return this.token;
    }
}
