<%@ page pageEncoding="utf-8" contentType="text/html; charset=utf-8"%>
<%-- The login page of a tenant (/<tenant>.login) that has no pane named <tenant>_login. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Login ${tenantName}</title>
</head>
<body>
<h1>Login ${tenantName}</h1>
<form method="post" action="<%= request.getContextPath() %>/servicecontroller">
<input type="hidden" name="greenChannel" value="1">
<input type="hidden" name="callType" value="initOnly">
User <input type="text" name="userName">
Password <input type="password" name="pwd">
<input type="submit" value="Login">
</form>
</body>
</html>
