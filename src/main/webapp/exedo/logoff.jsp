<%@ page pageEncoding="utf-8" contentType="text/html; charset=utf-8" session="false"%>
<%-- Where a pane request without a user is sent: ends the session and offers the login. --%>
<%
	HttpSession s = request.getSession(false);
	if (s != null)
		s.invalidate();
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Logged off</title>
</head>
<body>
<h1>Logged off</h1>
<p>You are not logged in, or your session is over.</p>
<form method="post" action="<%= request.getContextPath() %>/servicecontroller">
<input type="hidden" name="greenChannel" value="1">
<input type="hidden" name="callType" value="initOnly">
User <input type="text" name="userName">
Password <input type="password" name="pwd">
<input type="submit" value="Login">
</form>
</body>
</html>
